/*
 * Represents one timed task: a UTC time, an optional weekly repeat mask and the device status to
 * apply, converted to and from a byte layout. convertPayload reads a flag byte, six date bytes and
 * a tagged status and returns the bytes consumed, which SmartDevice.convertTimeTaskList uses to
 * walk a packed list. getPayload writes the reverse form. The static date formats are shared by
 * all instances.
 */
package com.mirobex.smartdevice;

import com.mirobex.smartdevice.Status.ColorStatus;
import com.mirobex.smartdevice.Status.DeviceStatus;
import com.mirobex.smartdevice.Status.LumStatus;
import com.mirobex.smartdevice.Status.SwitchStatus;
import com.mirobex.smartdevice.Status.WarmStatus;

import java.text.DecimalFormat;
import java.text.Format;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceTimeTask {

    /**
     * Shared across instances and threads; convertPayload sets this format's zone to UTC before
     * each parse, while hourFormat and minFormat keep the default zone, so getHour and getMinute
     * show local time.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("HH", Locale.getDefault());
    private static SimpleDateFormat minFormat = new SimpleDateFormat("mm", Locale.getDefault());

    private Format format = new DecimalFormat("00");


    public Date taskTime;
    public boolean cycle;

    public DeviceStatus deviceStatus;

    public boolean[] dayOfWeeks = new boolean[7];


    public String getHour() {
        return hourFormat.format(taskTime);
    }

    public String getMinute() {
        return minFormat.format(taskTime);
    }

    /**
     * Packs the flags into a bitmask returned as a decimal string, with index i as bit i; for
     * example, entries 0 and 2 set give 1 + 4 = "5".
     */
    public String getDay() {
        int days = 0x00;
        for (int i = 0; i < dayOfWeeks.length; i++) {
            if (dayOfWeeks[i]) {
                days += (0x1 << i);
            }
        }
        return "" + days;
    }

    public static DeviceTimeTask getDefault() {
        DeviceTimeTask default_task = new DeviceTimeTask();
        default_task.taskTime = new Date();
        default_task.cycle = true;
        default_task.deviceStatus = new SwitchStatus((byte) 0);
        return default_task;
    }

    public int convertPayload(byte[] payload) {
        int offset = 0;
        // Needs more than 7 bytes: byte 0 holds the repeat flag in bit 7 and day flags in bits 0
        // to 6, bytes 1 to 6 hold two-digit year, month, day, hour, minute and second, and byte 7
        // is the status tag. Day flags are updated only when the repeat bit is set.
        if (payload != null && payload.length > 7) {
            cycle = (payload[0] & 0x80) != 0;
            if (cycle) {
                for (int i = 0; i < 7; i++) {
                    dayOfWeeks[i] = (payload[0] & (0x1 << i)) != 0;
                }
            }

            // Each byte is printed as two decimal digits, so a month byte of 3 becomes "03"; a
            // parse failure only logs and leaves taskTime as it was.
            String yyyy = "20" + format.format(payload[1]);
            String MM = format.format(payload[2]);
            String dd = format.format(payload[3]);
            String HH = format.format(payload[4]);
            String mm = format.format(payload[5]);
            String ss = format.format(payload[6]);
            dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                taskTime = dateFormat.parse(yyyy + MM + dd + HH + mm + ss);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The tag fixes the status size: 16 and 18 take one byte (9 consumed), 19 takes two
            // (10) and 17 takes four (12). Too few bytes for the tag, or an unlisted tag, yields
            // 0.
            switch (payload[7]) {
                case 16: {
                    if (payload.length <= 8) {
                        return 0;
                    }
                    deviceStatus = new SwitchStatus(payload[8]);
                    offset = 9;
                }
                break;
                case 17: {
                    if (payload.length <= 11) {
                        return 0;
                    }
                    deviceStatus = new ColorStatus(payload[8], payload[9], payload[10], payload[11]);
                    offset = 12;
                }
                break;
                case 18: {
                    if (payload.length <= 8) {
                        return 0;
                    }
                    deviceStatus = new LumStatus(payload[8]);
                    offset = 9;
                }
                break;
                case 19: {
                    if (payload.length <= 9) {
                        return 0;
                    }
                    deviceStatus = new WarmStatus(payload[8], payload[9]);
                    offset = 10;
                }
                break;
            }
        }
        return offset;
    }


    public byte[] getPayload() {
        if (deviceStatus == null) {
            return null;
        }
        byte[] payload;
        byte[] status_payload = deviceStatus.getPayload();
        payload = new byte[7 + status_payload.length];

        // Uses the same flag byte as convertPayload; status bytes are copied from index 7, and
        // seconds are always written as 0.
        payload[0] |= cycle ? 0x80 : 0;
        if (cycle) {
            for (int i = 0; i < 7; i++) {
                payload[0] |= dayOfWeeks[i] ? (0x1 << i) : 0;
            }
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(taskTime);
        // Switching the zone after setTime makes the fields below read in UTC, matching the UTC
        // parse; MONTH is zero-based, hence the +1.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        payload[1] = (byte) (calendar.get(Calendar.YEAR) - 2000 & 0xFF);
        payload[2] = (byte) (calendar.get(Calendar.MONTH) + 1 & 0xFF);
        payload[3] = (byte) (calendar.get(Calendar.DAY_OF_MONTH) & 0xFF);
        payload[4] = (byte) (calendar.get(Calendar.HOUR_OF_DAY) & 0xFF);
        payload[5] = (byte) (calendar.get(Calendar.MINUTE) & 0xFF);
        payload[6] = 0;

        System.arraycopy(status_payload, 0, payload, 7, status_payload.length);

        return payload;
    }
}
