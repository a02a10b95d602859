/*
 * Loads and caches per-day program guides for channels. getPrograms answers from an in-memory map
 * keyed by date and channel id. On a miss it fetches the guide through HelperAgent on a
 * ThreadPoolHelper executor, parses the JSON "programs" array into ContentEntity items, pads the
 * gaps at the start and end of the day, stores non-empty results and reports to the listener.
 * Cache hits call the listener on the caller's thread; fetched results call it on the pool thread.
 * The static map is read by callers and written by pool threads, and nothing in this class removes
 * entries.
 */
package com.cyretia.livestream.iptv.live;

import com.evvidor.newtv.liveplugin.HelperAgent;
import com.cyretia.livestream.iptv.entity.ContentEntity;
import com.cyretia.livestream.iptv.util.DateUtil;
import com.evvidor.newtv.liveplugin.utils.ThreadPoolHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProgramManager {
  /**
   * The date comes first, so date D and channel 42 give the key "D@42".
   */
  private static final String CACHE_KEY = "%s@%s";
  private static final ProgramManager INSTANCE = new ProgramManager();
  /**
   * Holds only non-empty lists; empty or failed fetches are not stored, so they are fetched again
   * on the next request.
   */
  private static final HashMap<String, List<ContentEntity>> PROGRAMS = new HashMap<>();

  private ProgramManager(){}

  public static ProgramManager getInstance() {
    return INSTANCE;
  }

  /**
   * A null channel id or date yields a null cache lookup, and the listener then gets null at once
   * from getOnlinePrograms.
   */
  public void getPrograms(String channelId, String date, ProgramListener listener) {
    List<ContentEntity> programs = getCachePrograms(channelId, date);
    if (programs == null) {
      getOnlinePrograms(channelId, date, listener);
    } else {
      if (listener != null) {
        listener.result(channelId, programs);
      }
    }
  }


  /**
   * Returns today's cached list or null; with fetchOnMiss set, a miss starts a background fetch
   * with no listener that only fills the cache.
   */
  public List<ContentEntity> getCachePrograms(String channelId, boolean fetchOnMiss) {
    List<ContentEntity> programs = getCachePrograms(channelId, DateUtil.getTodayDateStr());
    if (fetchOnMiss && programs == null) {
      // With a null listener, the fetched list only lands in the cache for a later call.
      getOnlinePrograms(channelId, null);
    }
    return programs;
  }

  public void getOnlinePrograms(String channelId, ProgramListener programListener) {
    getOnlinePrograms(channelId, DateUtil.getTodayDateStr(), programListener);
  }

  /**
   * Returns the program that covers now plus the one after it by list position, each formatted as
   * "playTime title", or null if none covers now. Start is inclusive and end is exclusive. For
   * example, at 10:30 with A 10:00–11:00 and B 11:00–12:00 the result is ["10:00 A", "11:00 B"].
   * When the current program is the last entry, the list holds one item.
   */
  public List<String> getNowProgramBillInfo(List<ContentEntity> programs) {
    long now = System.currentTimeMillis();
    List<String> programBillInfoList = new ArrayList<>();
    int programSize = programs.size();
    for (int i = 0; i < programSize; i++) {
      ContentEntity programInfo = programs.get(i);
      if (now >= programInfo.getStartTime() && now < programInfo.getEndTime()) {
        programBillInfoList.add(String.format("%s %s", programInfo.getPlayTime(), programInfo.getTitle()));
        if (i + 1 < programs.size()) {
          ContentEntity nextProgramInfo = programs.get(i + 1);
          programBillInfoList.add(String.format("%s %s", nextProgramInfo.getPlayTime(), nextProgramInfo.getTitle()));
        }
        return programBillInfoList;
      }
    }
    return null;
  }

  /**
   * Uses the same start-inclusive, end-exclusive test, but returns only the title.
   */
  public String getNowProgramMenuInfo(List<ContentEntity> programs) {
    long now = System.currentTimeMillis();
    for (ContentEntity programInfo : programs) {
      if (now >= programInfo.getStartTime() && now < programInfo.getEndTime()) {
        return programInfo.getTitle();
      }
    }
    return null;
  }

  private List<ContentEntity> getCachePrograms(String channelId, String date) {
    if(channelId == null || date == null) {
      return null;
    }
    return PROGRAMS.get(String.format(CACHE_KEY, date, channelId));
  }

  private void getOnlinePrograms(final String channelId, final String date, final
      ProgramListener programListener) {
    if(channelId == null || date == null) {
      if (programListener != null) {
        programListener.result(channelId, null);
      }
      return;
    }
    // Parsing and caching happen off the calling thread, and the listener is called from the pool
    // thread.
    ThreadPoolHelper.getExecutor().execute(() -> {
      try {
        String epg = HelperAgent.getEpg(channelId, date);
        JSONObject jsonObject = new JSONObject(epg);
        JSONArray listArr = jsonObject.getJSONArray("programs");
        int listSize = listArr.length();
        List<ContentEntity> programs = new ArrayList<>(listSize);
        for (int i = 0; i < listSize; i++) {
          JSONObject item = listArr.getJSONObject(i);
          //节目名称
          String title = item.getString("name");
          // 开始时间戳 (单位:毫秒)
          long startTime = item.getLong("startTime") * 1000;
          // 结束时间戳 (单位:毫秒)
          long endTime = item.getLong("endTime") * 1000;
          String playTime = DateUtil.getDateStr(startTime, "HH:mm");
          programs.add(new ContentEntity(title, playTime, startTime, endTime));
        }
        optimizeEpgContent(programs);
        if (programs.isEmpty()) {
          if (programListener != null) {
            programListener.result(channelId, null);
          }
        } else {
          PROGRAMS.put(String.format(CACHE_KEY, date, channelId), programs);
          if (programListener != null) {
            programListener.result(channelId, programs);
          }
        }
      } catch (Throwable ex) {
        if (programListener != null) {
          programListener.result(channelId, null);
        }
      }
    });
  }

  /**
   * Stretches the list to cover the whole day. If the first program starts at or after midnight
   * and the gap exceeds 60 s, a placeholder from midnight is inserted; a smaller gap instead moves
   * its start to midnight. For example, a start at 00:05 adds a 00:00–00:05 placeholder, while a
   * start at 00:00:30 is snapped to 00:00. The last program is handled the same way against the
   * end of its day.
   */
  private void optimizeEpgContent(List<ContentEntity> programs) {
    if(programs == null || programs.isEmpty()) {
      return;
    }
    // 处理第一条节目
    ContentEntity programFirst = programs.get(0);
    long programFirstStartTime = programFirst.getStartTime();
    long programFirstEndTime = programFirst.getEndTime();
    // Midnight is taken from the first program's end time, so a program that began the evening
    // before gives a negative leftTimeMS and is left untouched.
    long dateStartTime = DateUtil.getStartMillsByTime(programFirstEndTime);
    long leftTimeMS = programFirstStartTime - dateStartTime;
    if (leftTimeMS >= 0 && programFirstEndTime > dateStartTime) {
      if (leftTimeMS > 60000) {
        ContentEntity programDefault = new ContentEntity("精彩节目", "00:00", dateStartTime, programFirstStartTime);
        programs.add(0, programDefault);
      } else {
        programFirst.setPlayTime("00:00");
        programFirst.setStartTime(dateStartTime);
      }
    }
    // 处理最后一条节目;
    ContentEntity programLast = programs.get(programs.size() - 1);
    long programLastStartTime = programLast.getStartTime();
    long programLastEndTime = programLast.getEndTime();
    long dateEndTime = DateUtil.getEndMillsByTime(programLastStartTime);
    long lastLeftTimeMs = dateEndTime - programLastEndTime;
    // A last program that runs past the end of its day gives a negative gap and is left as is.
    if (lastLeftTimeMs >= 0) {
      if (lastLeftTimeMs > 60000) {
        ContentEntity programDefault = new ContentEntity("精彩节目", DateUtil.getDateStr(programLastEndTime, "HH:mm"), programLastEndTime, dateEndTime);
        programs.add(programDefault);
      } else {
        programLast.setEndTime(dateEndTime);
      }
    }
  }

  /**
   * programs is null when the input is missing, the guide is empty or the fetch fails.
   */
  public interface ProgramListener{
    void result(String id,List<ContentEntity> programs);
  }
}
