/*
 * Shows a list of SocialNetwork entries, each row with the service name and image, and starts the
 * entry's share Intent when a row is tapped. getView builds a row for a position and attaches a
 * click listener bound to that position, and the listener reads the same list the adapter was
 * built from.
 */
package com.welberex.core.share;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberex.core.R;

import java.util.ArrayList;
import java.util.List;

/** 各个社交服务显示项定义类
<p>
 */
public class ShareAdapter extends ArrayAdapter<SocialNetwork>{
	/** 列表项
	 */
	private ArrayList<SocialNetwork> mList;
	
	private Context mContext;
	
	public ShareAdapter(Context context, int layout, int resource, List<SocialNetwork> objects){
		super(context, layout, resource, objects);
		
		// The list passed in must be an ArrayList, because it is cast here; getView and the click
		// listener read their items through this reference.
		mList = (ArrayList<SocialNetwork>) objects;
		
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){		
			View currentView =  super.getView(position, convertView, parent);	
			currentView.setOnClickListener(getServiceClickListener(position));	
		
			TextView text = (TextView)currentView.findViewById(R.id.share_service);
			text.setText(mList.get(position).getServiceName());
			
			ImageView img = (ImageView)currentView.findViewById(R.id.share_img);
			img.setImageDrawable(mList.get(position).getImg());
			return currentView;
	}
		
	/** 获取列表项点击监听器
	*/
	private View.OnClickListener getServiceClickListener(final int position){
		return new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				new Thread(new Runnable() {
					@Override
					public void run() {						
						mContext.startActivity(mList.get(position).getService());			
					}
				}).start();		
			}
		};
	}
}
