/*
 * Lists book ranking categories built from three resource arrays that are matched by index.
 * top_name supplies the titles and top_value the type in each category URL. top_from supplies the
 * source tag used when a row is tapped. A tap toggles that row's selected flag in the adapter and
 * records a statistics event. It then opens BookstoreListActivity with the row's URL, title and
 * source tag.
 */
package com.tortemex.openbook.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tortemex.openbook.R;
import com.tortemex.openbook.adapter.BookRankAdapter;
import com.tortemex.openbook.entity.BookRank;
import com.tortemex.openbook.statistics.Statistics;
import com.jaltavia.app.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    public TextView rankView;
    public ListView listView;

    public BookRankAdapter bookRankAdapter;
    private String[] froms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_list);

        // Indexed by list position in onItemClick, so top_from needs at least as many entries as
        // top_name.
        this.froms = getResources().getStringArray(R.array.top_from);

        listView = (ListView) findViewById(R.id.category_listview);
        rankView = (TextView) findViewById(R.id.category_rank_title);

        rankView.setText("图书排行");
        listView.setOnItemClickListener(this);

        bookRankAdapter = new BookRankAdapter(this, getRankList());
        listView.setAdapter(bookRankAdapter);
    }

    /**
     * Pairs each name with the value at the same index, so top_value must be at least as long as
     * top_name. A value of 3 gives a URL for page 1 with type=3.
     */
    private List<BookRank> getRankList() {

        String[] strs = getResources().getStringArray(R.array.top_name);
        int[] values = getResources().getIntArray(R.array.top_value);

        List<BookRank> list = new ArrayList<BookRank>();
        BookRank rank;
        for (int i = 0; i < strs.length; i++) {
            rank = new BookRank();
            rank.setTitle(strs[i]);
            rank.setUrl("http://mobile.example/RC/book/top.htm?page=1&total=0&type=" + values[i]);
            list.add(rank);
        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Flips the tapped row's flag, and updateData then refreshes the list so the change shows.
        bookRankAdapter.setSelected(position,
                !bookRankAdapter.getSelected(position));
        bookRankAdapter.updateData();
        BookRank rank = (BookRank) bookRankAdapter.getItem(position);

        // Logs an "RDC" event whose detail is "[type=" plus this row's source tag plus "]".
        Statistics.addRecord("RDC", "[type="
                + froms[position] + "]");

        BookstoreListActivity.start(this, rank.getUrl(), rank.title,
                froms[position]);
    }
}
