/*
 * Binds a list of EachIconVo entries to grid cells. Each cell shows the entry's eiRes drawable as
 * the image background and its eiTips as the text. The adapter keeps the caller's list by
 * reference, so later changes to that list appear on the next refresh.
 */
package vstc.MLAW.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import vstc.MLAW.bean.EachIconVo;
import vstc.MLAW.client.R;

public class LayoutAdapter extends BaseAdapter{
	/**
	 * The constructor replaces this initial empty list, so a null argument makes getCount throw.
	 */
	private ArrayList<EachIconVo> listEachIconVos = new ArrayList<EachIconVo>();
	private Context mContext;

	public LayoutAdapter(Context mContext,ArrayList<EachIconVo> listEachIconVos) {
		super();
		this.mContext = mContext;
		this.listEachIconVos = listEachIconVos;
	}

	@Override
	public int getCount() {
		return listEachIconVos.size();
	}

	@Override
	public EachIconVo getItem(int position) {
		return listEachIconVos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private static class Holder{
		ImageView imageView;
		TextView textView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder viewHolder;
		// Recycled cells already carry a Holder in their tag, so inflation and findViewById run
		// only for new cells.
		if(convertView==null){
			viewHolder=new Holder();
			convertView = View.inflate(mContext, R.layout.item_layout_gridview, null);
			viewHolder.imageView = (ImageView)convertView.findViewById(R.id.ilg_iv);
			viewHolder.textView = (TextView)convertView.findViewById(R.id.ilg_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(Holder)convertView.getTag();
		}
		EachIconVo eiVo = getItem(position);
		viewHolder.imageView.setBackgroundResource(eiVo.eiRes);
		viewHolder.textView.setText(eiVo.eiTips);
		return convertView;
	}
}
