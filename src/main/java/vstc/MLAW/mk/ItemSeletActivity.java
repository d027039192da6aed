package vstc.MLAW.mk;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import vstc.MLAW.client.R;

/**
 * A screen that picks one item of a list. Subclasses give the labels (initItemData) and the
 * starting pick (initSelectPosition). A tap picks the item and calls selectItem; the sub button
 * calls subContent and closes the screen; the back button and key call backAcitity.
 */
public abstract class ItemSeletActivity extends AbsBaseActivity {

    protected ItemSeletView view;

    @Override
    protected View initActivity() {
        view = new ItemSeletView(this);
        view.setItems(initItemData(), initSelectPosition());
        return view;
    }

    protected abstract String[] initItemData();

    protected abstract int initSelectPosition();

    public abstract void selectItem(int position);

    public abstract void subContent();

    public void backAcitity() {
        finish();
    }

    @Override
    protected void keyBack() {
        backAcitity();
    }

    /**
     * Title bar (back, title, sub button) over a single-choice list.
     */
    public class ItemSeletView extends AbsBaseView implements View.OnClickListener {
        private TextView titleTv;
        private TextView subBtn;
        private ListView listView;

        public ItemSeletView(Context context) {
            super(context);
        }

        @Override
        public void onInitializeView() {
            titleTv = (TextView) findViewById(R.id.title_tv);
            subBtn = (TextView) findViewById(R.id.isa_sub_btn);
            listView = (ListView) findViewById(R.id.isa_item_lv);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            findViewById(R.id.back_btn).setOnClickListener(this);
            subBtn.setOnClickListener(this);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    selectItem(position);
                }
            });
        }

        @Override
        public int getViewLayoutId() {
            return R.layout.activity_item_select;
        }

        void setItems(String[] items, int selectPosition) {
            listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_single_choice,
                    items == null ? new String[0] : items));
            listView.setItemChecked(selectPosition, true);
        }

        public void setTitle(String title) {
            titleTv.setText(title);
        }

        public void setSubBtn(String text) {
            subBtn.setText(text);
        }

        /** The position picked, -1 when none. */
        public int getSelectItem() {
            return listView.getCheckedItemPosition();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back_btn) {
                backAcitity();
            } else {
                subContent();
                finish();
            }
        }
    }
}
