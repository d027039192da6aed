/*
 * Shows a full-screen pan-tilt popup over a transparent background. Its buttons toggle vertical or
 * horizontal cruise or trigger a cruise action, and its five-cell grid shows preset snapshots
 * whose taps set or delete presets 1 to 5, all through TakePanDialogCallBack. initView inflates a
 * portrait or landscape layout, and showAtLocation rebuilds it when the requested orientation
 * differs from the current one. The showDelete flag, shared by the click handlers and the adapter,
 * decides whether a grid tap sets or deletes a preset and whether delete marks show. isEditAble is
 * raised while cells are bound and decides the edit button's visibility once the last cell is
 * bound.
 */
package vstc.MLAW.mk.cameraplay.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import vstc.MLAW.client.R;

public class TakePanDialog extends PopupWindow implements View.OnClickListener {

    /**
     * Each click flips one of these and passes the new value to the callback, so both start off
     * and reflect only clicks made in this dialog; for example, the first click sends true and the
     * second sends false.
     */
    private boolean isVerticalCruise = false;
    private boolean isHorizontalCruise = false;
    /**
     * Raised while binding any cell whose preset has an image path and cleared by the dialog's
     * notifyDataSetChanged. The adapter reads it at the last cell to show or hide the edit button.
     */
    private boolean isEditAble = false;

    /**
     * When true, grid taps delete instead of set, and cells that have an image show their delete
     * mark. It is reset on dismiss and whenever no preset has an image.
     */
    private boolean showDelete = false;

    private GridView preserView;
    private FinePresetAdapter mFinePresetAdapter;

    private Context ctxt;

    private View editBtn;

    /**
     * The orientation of the current content: initView reads it to choose a layout, and
     * showAtLocation compares against it to decide whether to rebuild.
     */
    private boolean isLand = false;

    private TakePanDialogCallBack mCallBack;

    public TakePanDialog(Context ctxt) {
        super();
        setContentView(initView(ctxt));
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(false);
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);
        this.update();
        // Leaving delete mode on dismiss means the next showing starts with taps setting presets.
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                showDelete = false;
            }
        });
        this.setAnimationStyle(R.style.AnimationPreview);
    }

    public TakePanDialog(Context ctxt, TakePanDialogCallBack mCallBack) {
        this(ctxt);
        this.mCallBack = mCallBack;
    }

    /**
     * Inflates the layout for the current isLand value and wires its listeners. It runs from the
     * constructor and again on each orientation change, each time replacing the grid and adapter
     * fields.
     */
    View initView(Context context) {
        this.ctxt = context;
        View conentView;
        if (!isLand) {
            conentView = LayoutInflater.from(context).inflate(R.layout.cameraplay_pan_presetview, null);
            // Portrait only: the edit button starts visible only if a preset image has already
            // been seen, and clicking it toggles delete mode.
            editBtn = conentView.findViewById(R.id.edit_delete);
            if (isEditAble)
                editBtn.setVisibility(View.VISIBLE);
            else
                editBtn.setVisibility(View.GONE);
            editBtn.setOnClickListener(this);
        } else {
            conentView = LayoutInflater.from(context).inflate(R.layout.cameraplay_pan_presetview_land, null);
        }
        preserView = (GridView) conentView.findViewById(R.id.preset_view);
        mFinePresetAdapter = new FinePresetAdapter(context);
        preserView.setAdapter(mFinePresetAdapter);
        // With five columns and getCount returning 5, all presets fit in a single row.
        preserView.setNumColumns(5);

        preserView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions start at 0 but presets are numbered from 1, so tapping the third
                // cell (position 2) sends index 3, to the delete or the set method depending on
                // showDelete.
                if (mCallBack != null) {
                    if (showDelete)
                        mCallBack.panDeletResetCruise(position + 1);
                    else
                        mCallBack.panSetResetCruise(position + 1);
                }
            }
        });
        if (isLand) {
            // In landscape a long press toggles delete mode
            preserView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                    showDelete = !showDelete;
                    // Calls the dialog's notifyDataSetChanged, which also clears isEditAble until
                    // the cells are bound again. Returning true consumes the long press.
                    notifyDataSetChanged();
                    return true;
                }
            });
        }

        conentView.findViewById(R.id.cancel_btn).setOnClickListener(this);
        conentView.findViewById(R.id.vertical_frame).setOnClickListener(this);
        conentView.findViewById(R.id.horizontal_frame).setOnClickListener(this);
        conentView.findViewById(R.id.cruise_frame).setOnClickListener(this);

        return conentView;
    }

    public void setmTakePanDialogCallBackCallBackCallBack(TakePanDialogCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * Every button, cancel included, is ignored while mCallBack is null.
     */
    @Override
    public void onClick(View view) {
        if (mCallBack != null) {
            switch (view.getId()) {
                case R.id.cancel_btn:
                    dismiss();
                    break;
                case R.id.vertical_frame:
                    isVerticalCruise = isVerticalCruise ? false : true;
                    mCallBack.panVerticalCruise(isVerticalCruise);
                    break;
                case R.id.horizontal_frame:
                    isHorizontalCruise = isHorizontalCruise ? false : true;
                    mCallBack.panHorizontalCruise(isHorizontalCruise);
                    break;
                case R.id.cruise_frame:
                    mCallBack.panRresetCruise(true);
                    break;
                case R.id.edit_delete:
                    showDelete = showDelete ? false : true;
                    // Only the adapter is refreshed here, so isEditAble is not cleared, unlike the
                    // dialog's notifyDataSetChanged.
                    mFinePresetAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Rebuilds the content only when the orientation changes, so repeated calls in the same
     * orientation keep the existing views and state. It then applies the given height and
     * refreshes before showing.
     */
    public void showAtLocation(boolean isLand, int height, View parent, int gravity, int x, int y) {
        if (isLand != this.isLand) {
            this.isLand = isLand;
            setContentView(initView(ctxt));
        }
        this.setHeight(height);
        this.update();
        showAtLocation(parent, gravity, x, y);

    }

    /**
     * Refreshes the grid and clears isEditAble so getView recomputes it from the current preset
     * images when the cells are redrawn.
     */
    public void notifyDataSetChanged() {
        if (mFinePresetAdapter != null)
            mFinePresetAdapter.notifyDataSetChanged();
        isEditAble = false;
    }

    /**
     * Binds five fixed cells, positions 0 to 4, for presets 1 to 5. Items and ids are just the
     * position, and images are fetched from the callback on every bind.
     */
    public class FinePresetAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context mContext;

        public FinePresetAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // The landscape label is set when the row is first inflated and again whenever a
                // view is reused.
                if (isLand) {
                    convertView = mInflater.inflate(R.layout.cameraplay_pan_iten_land, parent, false);
                    TextView tv = (TextView) convertView.findViewById(R.id.index_tv);
                    tv.setText(getindex(position));
                } else {
                    convertView = mInflater.inflate(R.layout.v_preset_item, parent, false);
                }
                viewHolder.mImg = (ImageView) convertView.findViewById(R.id.id_index_gallery_item_image);
                viewHolder.ic_delete = (ImageView) convertView.findViewById(R.id.ic_delete);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                if (isLand)
                    ((TextView) convertView.findViewById(R.id.index_tv)).setText(getindex(position));
            }
            // A non-null path marks the dialog as editable; the path is decoded again each time
            // the cell is bound.
            String imagefilepath = null;
            if (mCallBack != null) {
                imagefilepath = mCallBack.getPresetBitmapFilePath(position + 1);
                if (imagefilepath != null)
                    isEditAble = true;
                viewHolder.mImg.setImageBitmap(BitmapFactory.decodeFile(imagefilepath));
            }
            // After the last item, show the edit button only if any preset has an image
            if (position == getCount() - 1) {
                if (!isEditAble) {
                    showDelete = false;
                    if(null!= editBtn)
                    	editBtn.setVisibility(View.INVISIBLE);
                } else {
                	if(null!= editBtn)
                		editBtn.setVisibility(View.VISIBLE);
                }
            }

            // The delete mark appears only in delete mode and only on cells with an image path, so
            // empty presets never show it.
            if (showDelete && null != imagefilepath) {
                viewHolder.ic_delete.setVisibility(View.VISIBLE);
            } else {
                viewHolder.ic_delete.setVisibility(View.GONE);
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView mImg;
            ImageView ic_delete;
        }
    }

    /**
     * Preset indexes passed through this run from 1 to 5. The boolean methods receive the new
     * toggle state, or true for the cruise button.
     */
    public interface TakePanDialogCallBack {
        String getPresetBitmapFilePath(int index);

        void panVerticalCruise(boolean isVertical);

        void panHorizontalCruise(boolean isVertical);

        void panRresetCruise(boolean isVertical);

        void panSetResetCruise(int index);

        void panDeletResetCruise(int index);
    }

    /**
     * Maps positions 0 to 4 to their label string resources for landscape cells; any other
     * position returns an empty string.
     */
    private String getindex(int index) {
        String s = "";
        switch (index) {
            case 0:
                s = ctxt.getResources().getString(R.string.get1);
                break;
            case 1:
                s = ctxt.getResources().getString(R.string.get2);
                break;
            case 2:
                s = ctxt.getResources().getString(R.string.get3);
                break;
            case 3:
                s = ctxt.getResources().getString(R.string.get4);
                break;
            case 4:
                s = ctxt.getResources().getString(R.string.get5);
                break;
        }
        return s;
    }
}
