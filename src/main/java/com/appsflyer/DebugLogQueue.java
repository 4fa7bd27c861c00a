package com.appsflyer;

import java.util.LinkedList;

/**
 * Thread-safe queue of timestamped debug log messages, read by the test activity's Monitor.
 */
public class DebugLogQueue
{
  private static final DebugLogQueue instance = new DebugLogQueue();
  private final LinkedList<Item> queue = new LinkedList<Item>();

  public static DebugLogQueue getInstance()
  {
    return instance;
  }

  public synchronized void push(String msg)
  {
    this.queue.add(new Item(msg));
  }

  /** The oldest item, or null when the queue is empty. */
  public synchronized Item pop()
  {
    return this.queue.poll();
  }

  public static class Item
  {
    private final long timestamp = System.currentTimeMillis();
    private final String msg;

    Item(String msg)
    {
      this.msg = msg;
    }

    public long getTimestamp()
    {
      return this.timestamp;
    }

    public String getMsg()
    {
      return this.msg;
    }
  }
}
