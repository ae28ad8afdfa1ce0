/*
 * Keeps a fixed 500-slot ring buffer of operation records and turns the newest ones into a text
 * report that also carries the current time and memory figures. Record writes the slot at
 * _buffIndex and advances it with wraparound. GetContent walks backwards from that index and
 * resolves ids to names through five maps filled by the AddTo methods; OutputInfo and OutputAll
 * restore the index afterwards. ReadFromMMP refills every slot from a binary file of fixed-size
 * records. GetLogcat separately captures the device log.
 */
package com.yh.hunter3.utils;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;
import com.yh.hunter3.MainActivity;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PlayerRecordUtil {
    private static PlayerRecordUtil _instance;
    /**
     * Creates the shared instance on first call; the constructor is public, so an instance built
     * directly has its own buffer and maps.
     */
    public static PlayerRecordUtil getInstance() {
        if(_instance == null){
            _instance = new PlayerRecordUtil();
        }
        return _instance;
    }

    /**
     * _buffSize is initialized before this body runs even though it is declared below. Every slot
     * starts with opType -1, which GetContent treats as the end of data.
     */
    public PlayerRecordUtil(){
        _buffData = new RecordData[_buffSize];
        for(int i = 0; i < _buffSize; i++){
            _buffData[i] = new RecordData();
        }
    }

    final int _buffSize = 500;
    /**
     * Slot the next Record writes, kept in 0..499.
     */
    int _buffIndex = 0;
    /**
     * Counts every Record call, including the replays from ReadFromMMP, and is never reset here.
     */
    int _totalCount = 0;
    public static class RecordData{
        int _opType = -1;
        int _classId = -1;
        int _param1 = -1;
        String _info = "";
        long _timeMs = 0;
    }
    public RecordData[] _buffData;

    public HashMap<Integer, String> _opTypeMap = new HashMap<>(20);
    public HashMap<Integer, String> _classNameMap = new HashMap<>(1000);
    public HashMap<Integer, String> _netCmdMap = new HashMap<>(3000);
    public HashMap<Integer, String> _clientEventNameMap = new HashMap<>(3000);
    public HashMap<Integer, String> _customEventNameMap = new HashMap<>(1000);

    /**
     * Once all 500 slots are used, each call overwrites the oldest record: after 500 calls the
     * index is back at 0, so call 501 replaces the first record. _info is cleared so a reused slot
     * keeps no stale text.
     */
    public void Record(int opType, int classId, int param1, long timeMs){
        _totalCount++;
        RecordData curData = _buffData[_buffIndex];
        curData._opType = opType;
        curData._classId = classId;
        curData._param1 = param1;
        curData._timeMs = timeMs;
        curData._info = "";

        MoveBuffIndexToNext();
    }

    /**
     * Example: index 499 becomes 500, which wraps to 0.
     */
    private void MoveBuffIndexToNext(){
        _buffIndex++;
        if(_buffIndex >= _buffSize){
            _buffIndex -= _buffSize;
        }
    }

    /**
     * Example: index 0 wraps to 499.
     */
    private void MoveBuffIndexToPrev(){
        _buffIndex--;
        if(_buffIndex < 0){
            _buffIndex = _buffSize -1;
        }
    }

    public String OutputInfo(){
        int buffIndex = _buffIndex;
        String curPlayerRecord = GetContent(100);
        // the next Record writes where it would have before the report
        _buffIndex = buffIndex;

        return curPlayerRecord;
    }

    /**
     * Slots still holding opType -1 (never written) or 0 end the walk, as does reaching readCount
     * entries. The walk leaves _buffIndex where it stopped; the callers put it back for Record.
     */
    private String GetContent(int readCount){
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("\nPlayerRecordData\n");
        // The SSSS field pads milliseconds to four digits, so 45 ms prints as 0045.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss SSSS", Locale.CHINA);
        String crashTimeStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));

        Activity activity = UnityPlayer.currentActivity;
        int pss = MemoryStatusUtil.getInstance().GetPss(activity);
        int curAvailMem = MemoryStatusUtil.getInstance().GetAvailMem(activity);
        int totalMem = MemoryStatusUtil.getInstance().GetMaxMemory(activity);

        strBuilder.append("CrashTime: ");
        strBuilder.append(crashTimeStr);
        strBuilder.append("\n");
        strBuilder.append("totalMemory(MB):");
        strBuilder.append(totalMem);
        strBuilder.append(",  ");
        strBuilder.append("curPss(MB):");
        strBuilder.append(pss);
        strBuilder.append(",  ");
        strBuilder.append("curAvailMem(MB):");
        strBuilder.append(curAvailMem);
        strBuilder.append("\n\n");

        // walk backwards through the ring buffer, newest record first
        for(int i = 0; i < _buffSize; i++){
            // Limits the walk to the smaller of readCount and the buffer size.
            if(i >= readCount){
                break;
            }
            // The index points at the next slot to write, so it steps back before reading.
            // Example: after three Records the index is 3 and the first slot read is 2.
            MoveBuffIndexToPrev();

            RecordData curData = _buffData[_buffIndex];

            if(curData._opType == 0){
                break;
            }
            if(curData._opType == -1){
                break;
            }

            long curTimeMs = curData._timeMs;

            // The stored time value is printed under the CurFrameCount label.
            String info0 = String.format(Locale.CHINA, "CurFrameCount: %d \n", curTimeMs);
            String info1 = String.format(Locale.CHINA, "opType:%d, opName: %s,     classId: %d, className: %s \n", curData._opType, GetOpName(curData._opType), curData._classId,  GetClassName(curData._classId));
            String info2 = String.format(Locale.CHINA, "EventId:%d, desc: %s \n", curData._param1, GetEventNameByOpTypeAndParam(curData._opType, curData._param1));
            String info3 = String.format(Locale.CHINA, "strInfo: %s \n", curData._info);

            strBuilder.append(info0);
            strBuilder.append(info1);
            strBuilder.append(info2);
            strBuilder.append(info3);
            strBuilder.append("\n");

            // Each entry is also logged on its own at error level, and the whole report at debug
            // level below.
            LogUtil.LogError(info0+info1+info2+info3);
        }

        String returnStr = strBuilder.toString();

        LogUtil.LogDebug(returnStr);
        return returnStr;
    }

    /**
     * Each GetContent call starts from the index the previous call left behind, so the five
     * reports are not identical; the index is put back after them for Record.
     */
    public String[] OutputAll(){
        int totalCount = 5;
        String[] ret = new String[totalCount];
        int buffIndex = _buffIndex;
        // Example: records in slots 0..2 with the index at 3. The first report reads 2, 1 and 0,
        // then stops at the unwritten slot 499. The second steps to 498, which is also unwritten,
        // so it holds only the header.
        for(int i = 0; i < totalCount; i++){
            String onceReport = GetContent(100);
            ret[i] = onceReport;
        }
        _buffIndex = buffIndex;

        return ret;
    }

    /**
     * Runs logcat with -v time to add timestamps and *:W to keep only warnings and higher from all
     * tags. If exec throws, it returns the failure text; if reading fails, it returns the lines
     * read so far.
     */
    public String GetLogcat(){
        Process mLogcatProc = null;
        BufferedReader reader = null;
        try {
            mLogcatProc = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time", "*:W"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(mLogcatProc == null){
            return "GetLogcat Failed";
        }

        reader = new BufferedReader(new InputStreamReader(mLogcatProc.getInputStream()));
        // -d makes logcat print what the log holds and exit, so the reading ends
        StringBuilder log = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                log.append(line).append("\n");
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return log.toString();
    }

    /**
     * The lookups in this and the next four methods return an empty string for an unknown id.
     */
    private String GetOpName(int opType){
        if(!_opTypeMap.containsKey(opType)){
            return "";
        }
        return _opTypeMap.get(opType);
    }

    private String GetClassName(int classId){
        if(!_classNameMap.containsKey(classId)){
            return "";
        }

        return _classNameMap.get(classId);
    }

    private String GetEventName(int eventId){
        if(!_clientEventNameMap.containsKey(eventId)){
            return "";
        }

        return _clientEventNameMap.get(eventId);
    }

    private String GetCustomEventName(int eventId){
        if(!_customEventNameMap.containsKey(eventId)){
            return "";
        }

        return _customEventNameMap.get(eventId);
    }

    private String GetNetCmdName(int cmdId){
        if(!_netCmdMap.containsKey(cmdId)){
            return "";
        }

        return _netCmdMap.get(cmdId);
    }

    /**
     * Picks which map names param1: op types 1, 2, 7 and 8 use the client event map, 3 and 4 the
     * net command map, and 13 the custom event map. All other types get no name.
     */
    private String GetEventNameByOpTypeAndParam(int opType, int param1){
        if(opType == 1 || opType == 2){
            return GetEventName(param1);
        }else if (opType == 3 || opType == 4){
            return GetNetCmdName(param1);
        }else if(opType == 7 || opType == 8){
            return GetEventName(param1);
        }else if(opType == 13){
            return GetCustomEventName(param1);
        }else{
            return "";
        }
    }

    /**
     * Each AddTo method replaces any earlier name stored for the same id.
     */
    public void AddToOpTypeMap(int opType, String name){
        _opTypeMap.put(opType, name);
    }

    public void AddToClassNameMap(int classId, String name){
        _classNameMap.put(classId, name);
    }

    public void AddToNetCmdMap(int cmdId, String name){
        _netCmdMap.put(cmdId, name);
    }

    public void AddToClientEventMap(int eventId, String name){
        _clientEventNameMap.put(eventId, name);
    }

    public void AddToCustomEventMap(int eventId, String name){
        _customEventNameMap.put(eventId, name);
    }

    /**
     * Each file record is six 4-byte ints (opType, classId, param1, time high part, time low part,
     * info length) followed by 40 info bytes, 64 bytes in all.
     */
    int INT_STRUCT_SIZE = 6*4; // 6*4
    int STR_STRUCT_SIZE = 20*2; // 20*2
    int BUFFER_COUNT = _buffSize;
    ByteOrder _curByteOrder;

    public void ReadFromMMP(){
        String mmpFileName = "recordData.mmp";
        String rePath = MainActivity.rootDir.replace("res/", "");
        String fileInfo = rePath + mmpFileName;

        // Every load starts little-endian. After one record switches the order to big-endian, all
        // later records are read that way.
        _curByteOrder = ByteOrder.LITTLE_ENDIAN;
        try {
            DataInputStream is = new DataInputStream(new FileInputStream(fileInfo));
            ByteBuffer intStructBuffer = ByteBuffer.allocate(INT_STRUCT_SIZE);
            ByteBuffer strStructBuffer = ByteBuffer.allocate(STR_STRUCT_SIZE);
            byte[] byteStrInfo = new byte[STR_STRUCT_SIZE];

            long timeMsMax = 0;
            int timeMsIndex = 0;
            // file record i is replayed into slot i
            _buffIndex = 0;

            // Reads exactly BUFFER_COUNT records, one for each slot.
            for(int i = 0; i < BUFFER_COUNT; i++){
                intStructBuffer.clear();
                strStructBuffer.clear();

                is.read(intStructBuffer.array(), 0, INT_STRUCT_SIZE);
                is.read(strStructBuffer.array(), 0, STR_STRUCT_SIZE);

                // an implausibly large first field means the file was written big-endian
                intStructBuffer.order(_curByteOrder);
                int firstField = intStructBuffer.asIntBuffer().get(0);
                // Only opType is tested, so a little-endian file whose opType is above 1000 would
                // also switch the byte order.
                if(firstField > 1000){
                    _curByteOrder = ByteOrder.BIG_ENDIAN;
                    intStructBuffer.order(_curByteOrder);
                }

                IntBuffer intBuffer = intStructBuffer.asIntBuffer();

                int opType = intBuffer.get(0);
                int classId = intBuffer.get(1);
                int param1 = intBuffer.get(2);
                long timeMsH = intBuffer.get(3);
                long timeMsL = intBuffer.get(4);
                int infoLen = intBuffer.get(5);

                // Caps the text at 39 bytes. A negative length makes get throw, which ends the
                // load through the catch below.
                if(infoLen >= STR_STRUCT_SIZE){
                    infoLen = STR_STRUCT_SIZE -1;
                }

                strStructBuffer.get(byteStrInfo, 0, infoLen);
                for (int j = infoLen; j < STR_STRUCT_SIZE; j++){
                    byteStrInfo[j] = 0;
                }

                // Decodes the bytes with the platform default charset.
                String strInfo = new String(byteStrInfo, 0, infoLen);
                // The multiply is done in long. Example: high 12 and low 345 give 12345.
                long timeMs = timeMsH * 1000 + timeMsL;

                // The strict comparison keeps the earliest slot when times tie.
                if(timeMs > timeMsMax){
                    timeMsMax = timeMs;
                    timeMsIndex = i;
                }

                LogUtil.LogError(String.format(Locale.CHINA,"i=%d, opType=%d, classId=%d, param1=%d, time1=%d, time2=%d, time=%d, strInfo=%s",i, opType, classId, param1, timeMsH, timeMsL, timeMs, strInfo));
                // _buffIndex was reset to 0 and Record advances it by one per record, so Record
                // writes slot i. The info is set afterwards because Record clears it.
                Record(opType, classId, param1, timeMs);
                _buffData[i]._info = strInfo;
            }

            // continue writing right after the newest record
            _buffIndex = timeMsIndex;
            // Example: if the newest record is in slot 499, the next write goes to slot 0.
            MoveBuffIndexToNext();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
