package vstc.MLAW.adapter;

import android.content.Context;

import java.util.List;

import vstc.MLAW.bean.CloudDate;

/**
 * The second month of a 30-day cloud calendar that spans two months.
 */
public class Day30Adatper2 extends Day30Adatper {

    public Day30Adatper2(Context context, List<CloudDate> list) {
        super(context, list);
    }
}
