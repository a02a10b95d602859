/*
 * Reports device RAM and this process's heap size in bytes, using static methods that keep no
 * state. The system total comes from ActivityManager.MemoryInfo on API 16 and later, and otherwise
 * from the first line of /proc/meminfo. The system available figure always comes from
 * ActivityManager. Heap figures are built from Runtime's max, total and free values.
 */
package com.ralredor.player.ijkwidget;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import java.io.RandomAccessFile;

public class DeviceInfoUtil {
    /**
     * 获取系统总内存,单位为字节(bytes),可通过 <code>Formatter.formatFileSize(context, size)</code> 将字节转换为可读字符串
     * @param context 上下文
     * @return 获取系统总内存,单位为字节(bytes)
     */
    public static long getSysTotalMem(Context context){
        // Stays -1 if reading or parsing /proc/meminfo throws.
        long totalMemorySize = -1;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            totalMemorySize = memoryInfo.totalMem;
        }else{
            String meminfoPath = "/proc/meminfo";
            String firstLine;
            String[] digits;
            try {
                RandomAccessFile reader = new RandomAccessFile(meminfoPath, "r");
                firstLine = reader.readLine();//meminfo
                // Strips every non-digit, so a first line like "MemTotal: 2048000 kB" becomes
                // "2048000" and the split yields one element.
                digits = firstLine.replaceAll("\\D+","").split("\\s+");

                for(int i=0,len=digits.length;i<len;i++) {
                    // The file reports kilobytes, so 2048000 becomes 2097152000 bytes; the break
                    // keeps only the first element.
                    totalMemorySize =Long.parseLong(digits[i])*1024;
                    break;
                }
                // Skipped when an exception is thrown earlier, so the reader is then left open.
                reader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return totalMemorySize ;
    }

    /**
     * 获取系统可用内存,单位为字节(bytes),可通过 <code>Formatter.formatFileSize(context, size)</code> 将字节转换为可读字符串
     * @param context 上下文
     * @return 获取系统可用内存,单位为字节(bytes)
     */
    public static long getSysAvailMem(Context context){
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        long availableMemorySize = memoryInfo.availMem;
        return availableMemorySize ;
    }

    /**
     * 获取虚拟机最大堆大小：比如手机设定该值为64M，实际使用大于64M的话，则会抛出OOM:
     * java.lang.OutOfMemoryError: Failed to allocate a 123456 byte allocation with 789012 free bytes and 12MB until OOM
     * @return 虚拟机最大堆大小,单位为字节(bytes)
     */
    public static long getJvmMaxMem(){
        return Runtime.getRuntime().maxMemory();
    }

    /**
     * 自定义方法 获取虚拟机可用内存
     * @return 返回虚拟机可用内存,单位为字节(bytes)
     */
    public static long getJvmAvailMem(){
        // Counts heap the runtime has not yet claimed: with max 256MB, total 64MB and free 16MB,
        // used is 48MB and the result is 208MB.
        return getJvmMaxMem() - getJvmUsedMem();
    }

    /**
     * 自定义方法 获取虚拟机已使用内存
     * @return 获取虚拟机已使用内存,单位为字节(bytes)
     */
    private static long getJvmUsedMem(){
        return getJvmTotalMem() - getJvmFreeMem();
    }

    private static long getJvmTotalMem(){
        return Runtime.getRuntime().totalMemory();
    }

    private static long getJvmFreeMem(){
        return Runtime.getRuntime().freeMemory();
    }
}
