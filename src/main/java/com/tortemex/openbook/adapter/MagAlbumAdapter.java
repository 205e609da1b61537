/*
 * Lists album entries with a cover, name, introduction and a shortened publish date, and can show
 * a download icon on every row. The list comes from the constructor or setBookStoreList and grows
 * through addPage as PageListView loads further pages. Each bind passes the entry to
 * PurePojoFiller, then sets the text views and starts the cover load.
 */
package com.tortemex.openbook.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.entity.Bookstore;
import com.jaltavia.form.PurePojoFiller;
import com.jaltavia.form.SimpleLoadContent;
import com.jaltavia.view.PageListView;
import com.renmevik.loader.LoadContext;
import com.renmevik.loader.ThumbnailLoader;

import java.util.ArrayList;
import java.util.List;

public class MagAlbumAdapter extends BaseAdapter implements
        PageListView.PageAdapter<SimpleLoadContent<List<Bookstore>>> {

    /**
     * This empty list is replaced by the constructor argument. The list is held, not copied, so
     * addPage appends into whichever list was set last.
     */
    private List<Bookstore> datas = new ArrayList<Bookstore>();
    private ThumbnailLoader loader;
    public Boolean isShowDownloadIcon;

    public MagAlbumAdapter(List<Bookstore> bookHotList,
                           ThumbnailLoader thumbnailLoader, Boolean isShowDownloadIcon) {
        super();
        datas = bookHotList;
        loader = thumbnailLoader;
        this.isShowDownloadIcon = isShowDownloadIcon;
    }

    @Override
    public int getCount() {
        // datas must be non-null.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Notifies rather than invalidates, so the list treats the data as changed, not as gone.
     */
    public void setBookStoreList(List<Bookstore> data) {
        this.datas = data;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater from = LayoutInflater.from(parent.getContext());
            convertView = from.inflate(R.layout.mag_album_item, null);
        }

        PurePojoFiller filler = new PurePojoFiller(convertView);
        Bookstore object = datas.get(position);

        filler.fillPOJO(object);

        ImageView image = (ImageView) convertView.findViewById(R.id.cover00);
        ImageView downLoadIcon = (ImageView) convertView.findViewById(R.id.download_icon);
        // The flag applies to all rows alike; both states are set because row views are recycled.
        if (isShowDownloadIcon) {
            downLoadIcon.setVisibility(View.VISIBLE);
        } else {
            downLoadIcon.setVisibility(View.GONE);
        }

        TextView product = (TextView) convertView.findViewById(R.id.bookname);
        View lineView = convertView.findViewById(R.id.line);

        TextView bookIntro = (TextView) convertView.findViewById(R.id.bookIntroduce);

        TextView bookPublished = (TextView) convertView.findViewById(R.id.published);


        // Hides the divider under the final row of the whole list.
        if (datas != null && (position + 1) == datas.size()) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        //获取到画报发表日期
        String publish = object.bookPublish;
        String publishMessage = "";

        // A value with three dash-separated parts keeps the last two, so "aa-bb-cc" shows "bb-cc".
        // Any other value with a dash shows unchanged, and a null, empty or dashless value shows
        // as empty text.
        if (publish != null
                && publish.length() > 0
                && publish.indexOf("-") != -1) {

            // split drops trailing empty parts, so "aa-bb-" yields two parts and is shown
            // unchanged.
            String[] temp = publish.split("-");

            if (temp != null && temp.length == 3) {
                publishMessage = temp[1] + "-" + temp[2];
            } else {
                publishMessage = publish;
            }

        }

        bookPublished.setText(publishMessage);


        // Name and introduction are set explicitly after fillPOJO, so these values are what the
        // row shows.
        product.setText(object.getBookname());

        bookIntro.setText(object.getBookIntroduce());

        loader.startLoading(new LoadContext(object.getBookUrl(), image));

        return convertView;
    }

    @Override
    public void addPage(SimpleLoadContent<List<Bookstore>> content) {
        // Appends to the held list and redraws; on rebind, the divider is hidden under the new
        // final row instead.
        datas.addAll(content.getContent());
        notifyDataSetChanged();

    }

}
