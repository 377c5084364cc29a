/*
 * Provides a lazily created singleton that writes the current Java heap figures to the log in
 * megabytes. The log call goes through Logger, so it is silent while logging is disabled.
 */
package com.ralrero.lib;

public class MemoryHelper
{
  private static final String m_className = "MemoryHelper";
  private static MemoryHelper m_inst = null;

  /**
   * Passing true drops the cached instance, so the call below builds a fresh one.
   */
  public static MemoryHelper getInstance(boolean renewInstanceFlag)
  {
    if ( renewInstanceFlag )
    {
       m_inst = null;
    }

    return getInstance();
  }

  public static MemoryHelper getInstance()
  {
    if ( m_inst == null )
    {
       m_inst = new MemoryHelper();
    }

    return m_inst;
  }

  private MemoryHelper()
  {
    init();
  }

  
  public void logHeapSize() 
  {
    Runtime runtime = Runtime.getRuntime();

    // Used memory is the allocated heap minus its free part; max is the ceiling the heap may grow
    // to.
    long used_mem = runtime.totalMemory() - runtime.freeMemory();
    // Dividing by 1048576 (1024 * 1024) gives whole MB, truncated. For example, 5767168 bytes
    // gives 5.
    long used_MB = used_mem / 1048576;
    long free_MB = runtime.freeMemory() / 1048576;
    long total_MB = runtime.totalMemory() / 1048576;
    long max_MB = runtime.maxMemory() / 1048576;

    String statistics = "Heap utilization - Statistics [MB], " + "Used Memory: " + used_MB + ", Free Memory: " + free_MB + ", Total Memory: " + total_MB + ", Max Memory: " + max_MB;

    Logger.i(m_className, statistics);
  }

  private void init()
  {

  }
}
