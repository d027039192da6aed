/*
 * Binds WeakPassWordBean rows to item_weak_password views. The icon is sized once when a row view
 * is first inflated, while the name, id and status text are rewritten on every bind, including
 * recycled views.
 */
package vstc.MLAW.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.MLAW.bean.WeakPassWordBean;
import vstc.MLAW.client.R;

/**
 * Rows of the weak-password list: a camera icon itemWidth pixels square, the camera's name and id,
 * and whether its password can be changed now (online, status "2") or not (offline).
 */
public class WeakPasswordAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final ArrayList<WeakPassWordBean> items;
    private final int itemWidth;

    public WeakPasswordAdapter(Context context, ArrayList<WeakPassWordBean> items, int itemWidth) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList<WeakPassWordBean>() : items;
        this.itemWidth = itemWidth;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_weak_password, parent, false);
            // Sizing happens only on inflation; recycled rows keep the size because itemWidth
            // never changes.
            View icon = convertView.findViewById(R.id.iwp_icon_iv);
            icon.getLayoutParams().width = itemWidth;
            icon.getLayoutParams().height = itemWidth;
        }
        // The status uses "2".equals, so a null or any other value, such as "1", shows the offline
        // text.
        WeakPassWordBean bean = items.get(position);
        ((TextView) convertView.findViewById(R.id.iwp_name_tv)).setText(bean.getName());
        ((TextView) convertView.findViewById(R.id.iwp_did_tv)).setText(bean.getDid());
        ((TextView) convertView.findViewById(R.id.iwp_status_tv)).setText(
                "2".equals(bean.getStatu()) ? R.string.weak_pwd_change : R.string.weak_pwd_offline);
        return convertView;
    }
}
