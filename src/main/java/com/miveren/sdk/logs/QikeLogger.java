/*
 * Appends timestamped lines to per-type daily log files under the configured root directory and
 * keeps a per-name cost map for statistics in SDKAppContext. The first writeLog call deletes
 * expired files for the types listed in logConfigs, then tries once to load a filter list into
 * SDKAppContext.mList. After that, each call resolves a directory and a dated file name for the
 * type and appends one line. The directory and file-name rules live in getLogDir and
 * getLogFileName; both depend on rootDir and gameId from SDKAppContext and on the static level.
 */
package com.miveren.sdk.logs;

import android.util.Log;

import com.miveren.sdk.config.LogTypes;
import com.miveren.sdk.config.PathTypes;
import com.miveren.sdk.config.SDKAppContext;
import com.miveren.sdk.utils.FilepathUtil;
import com.miveren.sdk.utils.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public class QikeLogger
{
  /**
   * Set after the first cleanup pass, so expired files are deleted only once while this class
   * stays loaded.
   */
  private static boolean logCleaned = false;

  /**
   * Set after the first load attempt, whether it succeeded or not, so the filter file is read at
   * most once.
   */
  private static boolean filterLoaded = false;

  /**
   * Becomes part of every file name, so changing it with setLoglevel sends later lines to a
   * different file for the same type and day.
   */
  private static String level = "test";

  /**
   * Set by openFilterStream when the filter file cannot be opened; writeLog then skips
   * loadStatFilter.
   */
  private static boolean filterMissing = false;

  /**
   * Retention rules used only by cleanupLogs: log type, days to keep, and whether the internal
   * directory is cleaned as well as the external one. Update and Stat have no entry, so their
   * files are never deleted here.
   */
  private static ArrayList<LogConfig> logConfigs = new ArrayList<LogConfig>();

  static
  {
    // Action files are kept 7 days, in the external directory only.
    logConfigs.add(new LogConfig(LogTypes.Action, 7, false));
    logConfigs.add(new LogConfig(LogTypes.Debug, 15, false));
    logConfigs.add(new LogConfig(LogTypes.Verbose, 30, true));
    logConfigs.add(new LogConfig(LogTypes.Warn, 30, true));
    logConfigs.add(new LogConfig(LogTypes.Error, 30, true));
  }

  public static void setLoglevel(String loglevel)
  {
    level = loglevel;
  }

  /**
   * Runs cleanup and the filter load first, then appends one formatted line; if the root directory
   * is not configured the directory is null and nothing is written.
   */
  public static void writeLog(String logline, LogTypes logtypes)
  {
    cleanupLogs();
    if (!filterMissing) {
      loadStatFilter();
    }

    String logfilename = getLogFileName(logtypes);
    String logdirectory = resolveLogDir(logtypes);

    if (logdirectory != null)
    {
      File file = new File(logdirectory);

      // If creation fails, opening the file below throws and the catch prints the error.
      if (!file.exists()) {
        file.mkdirs();
      }

      RandomAccessFile raf = null;
      try
      {
        // Mode "rw" creates the file when it is missing.
        raf = new RandomAccessFile(logdirectory + "/" + logfilename, "rw");

        // Seeking to the current length makes the write an append instead of overwriting from the
        // start.
        raf.seek(raf.length());
        // getBytes uses the platform default charset.
        raf.write(writeLogline(logline, logtypes).getBytes());
      }
      catch (Exception e) {
        e.printStackTrace();
      }
      finally
      {
        // Closing in finally releases the file even when the write throws.
        if (raf != null)
          try {
            raf.close();
          } catch (Exception e1) {
            e1.printStackTrace();
          }
      }
    }
  }

  /**
   * Builds one line as timestamp, ":", the type name, then the content, ending in CRLF. The
   * content follows the type name with no separator, so Error with "x" gives
   * "<timestamp>:Errorx\r\n".
   */
  public static String writeLogline(String logcontent, LogTypes logtypes)
  {
    StringBuffer logbuffer = new StringBuffer();
    logbuffer.append(StringUtils.getFormattedDate("yyyy-MM-dd kk:mm:ss.fff") + ":" + logtypes);
    logbuffer.append(logcontent + "\r\n");
    return logbuffer.toString();
  }

  /**
   * Uses the external path unless the type is Verbose, Warn or Error and external storage is
   * unavailable. getLogDir reads the path type only for Error, Update and Stat, so for Verbose and
   * Warn the result is the same either way.
   */
  private static String resolveLogDir(LogTypes logtypes)
  {
    PathTypes pathtypes = PathTypes.External;
    if ((logtypes == LogTypes.Verbose) || (logtypes == LogTypes.Warn) || (logtypes == LogTypes.Error))
    {
      if (!FilepathUtil.isExternalPathAvailable()) {
        pathtypes = PathTypes.Internal;
      }
    }
    return getLogDir(logtypes, pathtypes);
  }

  /**
   * Returns null when rootDir is not configured; otherwise it returns a directory for the type.
   * For Error, Update and Stat an internal path is rootDir plus the type folder, without the game
   * id.
   */
  public static String getLogDir(LogTypes logtypes, PathTypes pathtypes)
  {
    String logdirectory = null;
    String rootpath = SDKAppContext.getConfigStr("key_rootDir");
    int gameid = SDKAppContext.parseIDvalue("key_gameId");
    if (rootpath != null)
      switch (logtypes)
      {
      // Debug and Verbose share the debuglog directory.
      case Debug:
      case Verbose:
        logdirectory = String.format("%s/anqugamesdk/%d/logs/debuglog", rootpath, gameid);
        break;
      case Action:
        logdirectory = String.format("%s/anqugamesdk/%d/logs/actionlog", rootpath, gameid);
        break;
      case Warn:
        logdirectory = String.format("%s/anqugamesdk/%d/logs/warnlog", rootpath, gameid);
        break;
      case Error:
        if (pathtypes == PathTypes.External)
          logdirectory = String.format("%s/anqugamesdk/%d/logs/errlog", rootpath, gameid);
        else {
          logdirectory = String.format("%s/errlog", rootpath);
        }

        break;
      case Update:
        if (pathtypes == PathTypes.External)
          logdirectory = String.format("%s/anqugamesdk/%d/logs/updatelog", rootpath, gameid);
        else {
          logdirectory = String.format("%s/updatelog", rootpath);
        }

        break;
      case Stat:
        if (pathtypes == PathTypes.External)
          logdirectory = String.format("%s/anqugamesdk/%d/logs/statlog", rootpath, gameid);
        else {
          logdirectory = String.format("%s/statlog", rootpath);
        }
      }
    return logdirectory;
  }

/**
 * Name pattern is prefix_yyyyMMdd.level.log, for example "warn_<today>.test.log". Debug and
 * Verbose share the "debug" prefix, so both write to the same file.
 */
public static String getLogFileName(LogTypes logtypes) {
    String date = StringUtils.getFormattedDate("yyyyMMdd");
        switch (logtypes) {
        case Debug:
        case Verbose:
            return String.format("%s_%s.%s.%s", "debug", date, level, "log");
        case Action:
            return String.format("%s_%s.%s.%s", "action", date, level, "log");
        case Warn:
            return String.format("%s_%s.%s.%s", "warn", date, level, "log");
        case Error:
            return String.format("%s_%s.%s.%s", "error", date, level, "log");
        case Update:
            return String.format("%s_%s.%s.%s", "update", date, level, "log");
        case Stat:
            return String.format("%s_%s.%s.%s", "stat", date, level, "log");
        }
    // Reached only for a type not handled by the switch.
    return String.format("%s_%s.%s.%s", "unknown", date, level, "log");
}
  /**
   * For each configured type, deletes expired files in the external directory, and also in the
   * internal one when isInternal is true.
   */
  private static void cleanupLogs()
  {
    if (!logCleaned)
    {
      Iterator<LogConfig> iterator = logConfigs.iterator();

      while (iterator.hasNext())
      {
        LogConfig logcfg = iterator.next();
        String logdir = getLogDir(logcfg.getLogType(), PathTypes.External);

        if (logdir != null) {
          deleteExpiredFiles(logdir, logcfg.getOffset());
        }
        if (logcfg.isInternal())
        {
          logdir = getLogDir(logcfg.getLogType(), PathTypes.Internal);
          if (logdir != null) {
            deleteExpiredFiles(logdir, logcfg.getOffset());
          }
        }
      }
      logCleaned = true;
    }
  }

  /**
   * Reads the filter file line by line into SDKAppContext.mList. If the file cannot be opened the
   * stream is null, reading throws, and the catch reports it. filterLoaded is set either way.
   */
  private static void loadStatFilter()
  {
    if (!filterLoaded)
    {
      String line = "";
      try
      {
        BufferedReader br = new BufferedReader(new InputStreamReader(openFilterStream()),1024);
        
        while ((line = br.readLine()) != null)
        {
          // Each line is added as-is, including empty lines.
          SDKAppContext.mList.add(line);
        }
        br.close();
      } catch (Exception e) {
        System.err.print("读取关键环节统计忽略列表错误,exception:" + e.getMessage());
        e.printStackTrace();
      }

      filterLoaded = true;
    }
  }

  /**
   * The relative path is resolved against the process working directory, not the app's files
   * directory.
   */
  public static InputStream openFilterStream()
  {
    InputStream stream = null;
    try {
      stream = openFile("conf/statcost_filter.ini");
    } catch (IOException e) {
      // Recording the failure stops writeLog from calling loadStatFilter again.
      filterMissing = true;
      Log.w("Logger", e.getMessage());
    }

    return stream;
  }

  private static InputStream openFile(String path) throws IOException
  {
    File file = new File(path);
    InputStream inputStream = new FileInputStream(file);
    return inputStream;
  }

  /**
   * Deletes files in path whose date is earlier than offset days before now. The date is the 8
   * characters after the first "_" in the file name. A name with no "_", too few characters or a
   * non-numeric date keeps the 1970 default and is deleted.
   */
  private static void deleteExpiredFiles(String path, int offset)
  {
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, -offset);

    Calendar filetime = Calendar.getInstance();

    File logdir = new File(path);
    // Directories that are missing or not writable are skipped without error.
    if ((logdir.exists()) && (logdir.isDirectory()) && (logdir.canWrite()))
    {
      File[] files = logdir.listFiles();

      for (File f : files)
      {
        if (f != null) {
          // 文件名中"_"之后的8位为yyyyMMdd日期，无法解析时按过期处理
          int start = f.getName().indexOf("_") + 1;
          int end = start + 8;
          // Resets the date for each file, so a failed parse does not reuse the previous file's
          // date.
          filetime.set(1970, 1, 1);
          if ((start > 0) && (end <= f.getName().length()))
          {
            String sdatetime = f.getName().substring(start, end);
           
            String syear = sdatetime.substring(0, 4);
            String smonth = sdatetime.substring(4, 6);
            String sday = sdatetime.substring(6, 8);
            try
            {
              int year = Integer.parseInt(syear);
              int month = Integer.parseInt(smonth);
              // Calendar months are zero-based, so "01" becomes 0. A parsed "00" stays 0.
              if (month > 0) {
                month--;
              }
              int day = Integer.parseInt(sday);

              filetime.set(year, month, day);
            }
            catch (Exception e)
            {
            }
          }

          // Only files strictly before the cutoff are removed; with offset 7 a file dated seven
          // days ago at an earlier time of day is deleted.
          if (filetime.before(c))
            f.delete();
        }
      }
    }
  }

  /**
   * Stores or replaces the cost for a name; synchronized with resetStat so these two writes to the
   * shared map do not interleave.
   */
  public static synchronized void setStat(String stat, long cost)
  {
    SDKAppContext.mStatMap.put(stat, cost);
  }

  /**
   * True only when the name has an entry whose cost is above zero, so a reset stat counts as
   * inactive.
   */
  public static boolean isStatActive(String stat)
  {
    if ((SDKAppContext.mStatMap != null) && (SDKAppContext.mStatMap.containsKey(stat)) && (SDKAppContext.mStatMap.get(stat) > 0L))
    {
      return true;
    }

    return false;
  }

  /**
   * Returns 0 for an unknown name.
   */
  public static long getStat(String stat)
  {
    return SDKAppContext.mStatMap.containsKey(stat) ? SDKAppContext.mStatMap.get(stat) : 0L;
  }

  /**
   * Writes 0 instead of removing the key, so getStat returns 0 and isStatActive returns false
   * afterwards.
   */
  public static synchronized void resetStat(String stat)
  {
    SDKAppContext.mStatMap.put(stat, 0L);
  }
}
