/*
 * Splits a chapter text file into screen pages for the reader. openbook loads the file's bytes,
 * minus an optional chapter header, into a byte buffer, and the byte offsets m_mbBufBegin and
 * m_mbBufEnd mark the current page. pageDown reads paragraphs forward from m_mbBufEnd and wraps
 * them into lines that fit the visible width until the visible height is full. pageUp walks
 * backward from m_mbBufBegin to find where the previous page starts. The navigation methods move
 * these offsets and refill mLines, and getCurrentPage wraps mLines and the shared Config into a
 * Pager with the notes for that byte range; openbook must run before any of them.
 */
package com.pelvolia.book.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.widget.SeekBar;
import android.widget.TextView;

import com.pelvolia.and_reader.QiYouChapterDownloader;
import com.pelvolia.base.util.LogUtils;
import com.pelvolia.book.beans.BookNote;
import com.pelvolia.book.common.Constants1;
import com.pelvolia.book.db.DBAdapter;
import com.pelvolia.book.utils.DebugUtils;
import com.pelvolia.book.utils.DisplayUtil;
import com.pelvolia.cn.R;
import com.pelvolia.cn.activitys.reading.OnPageChangedListener;
import com.pelvolia.cn.activitys.reading.Pager;
import com.pelvolia.cn.activitys.reading.Readbook;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Vector;

public class BookPageFactory {
    private static final String TAG = BookPageFactory.class.getSimpleName();
    private OnPageChangedListener pageChangedListener;

    private File book_file = null;
    private ByteBuffer m_mbBuf = null;


    public int m_mbBufLen = 0; //缓冲区长度
    /**
     * The offsets are byte positions in m_mbBuf in the mConfig.mTextCharset encoding, not
     * character indices. The paging methods keep m_mbBufBegin <= m_mbBufEnd <= m_mbBufLen.
     */
    public int m_mbBufBegin = 0;//当前页面开始位置
    public int m_mbBufEnd = 0;//当前页面的结束位置


    private ArrayList<String> mLines = new ArrayList<String>();    //用来保存拆分行。
    /**
     * Indexed directly by the font size id in setFontSize2, so valid ids are 0 to 6.
     */
    private int[] textSize = {DisplayUtil.getFont1(), DisplayUtil.getFont2(), DisplayUtil.getFont3(), DisplayUtil.getFont4(), DisplayUtil.getFont5(), DisplayUtil.getFont6(), DisplayUtil.getFont7(),};


    /**
     * Picks the second entry of textSize for the first paint setup; setFontSize2 then overwrites
     * it with the caller's size.
     */
    public static final int DEF_FOND_SIZE_INDEX = 0x01;//默认字体
    public ArrayList<Integer> textColorList = new ArrayList<Integer>();
    public ArrayList<Integer> topTextColorList = new ArrayList<Integer>();

    private DecimalFormat df = new DecimalFormat("00.0");

    Config mConfig = new Config();
    /**
     * Set only by prePage and nextPage, when a move is refused at the start or the end of the
     * buffer.
     */
    public boolean m_isfirstPage, m_islastPage;

    private Readbook mContext;

    private String Aid;

    private float mVisibleWidth;//内容部分宽度(无边框)
    private float mVisibleHeight;

    /**
     * The seek bar works in bytes: openbook sets its max to m_mbBufLen and getCurrentPage sets its
     * progress to m_mbBufBegin.
     */
    public BookPageFactory(Readbook activity, int w, int h, int fontSizeId, SeekBar readjpseek, TextView jpTex,
                           String aid) {
        this(activity, w, h, fontSizeId, aid);
        this.readjpseek = readjpseek;
        this.jpTex = jpTex;
    }

    /**
     * The color arrays are read in pairs, so orcolor needs at least as many entries as zwcolor;
     * entry 0 of each gives the first body and title colors. setFontSize2 runs after the text
     * paint exists so that mLineHeight comes from the chosen size. The visible area is the screen
     * size less a margin on each side, e.g. w = 1080 with marginWidth 65 gives mVisibleWidth 950.
     */
    public BookPageFactory(Readbook activity, int w, int h, int fontSizeId, String aid) {
        mContext = activity;
        this.Aid = aid;
        Resources res = activity.getResources();

        String[] zwcolor = res.getStringArray(R.array.zwcolor);
        String[] orcolor = res.getStringArray(R.array.orcolor);
        for (int i = 0; i < zwcolor.length; i++) {
            textColorList.add(Color.parseColor(zwcolor[i]));
            topTextColorList.add(Color.parseColor(orcolor[i]));
        }
        mConfig.mWidth = w;
        mConfig.mHeight = h;
        mConfig.mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mConfig.mTextPaint.setTextAlign(Paint.Align.LEFT);
        mConfig.mTextPaint.setTextSize(textSize[DEF_FOND_SIZE_INDEX]);
        mConfig.mTextPaint.setColor(textColorList.get(0));
        mConfig.mTitlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mConfig.mTitlePaint.setTextAlign(Paint.Align.LEFT);
        mConfig.mTitlePaint.setTextSize(DisplayUtil.readTextTitleFondSize());
        mConfig.mTitlePaint.setColor(topTextColorList.get(0));

        setBackgroundResId(R.color.background_color);
        setFontSize2(fontSizeId);
        mConfig.marginHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.px160);
        mConfig.marginWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.px65);
        mVisibleWidth = mConfig.mWidth - mConfig.marginWidth * 2;
        mVisibleHeight = mConfig.mHeight - mConfig.marginHeight * 2;

    }

    private void adjustPunctuation(ArrayList<String> mLines2) {

        String line;
        String next;
        for (int i = 1; i < mLines2.size(); i++) {
            next = mLines2.get(i);
            char c = next.charAt(0);
            if (isPunctuation(c)) {
                line = mLines2.get(i - 1);
                char lastC = line.charAt(line.length() - 1);
                String temp = new StringBuilder().append(lastC).append(next).toString();
                String lastline = line.substring(0, line.length() - 1);
                mLines2.remove(i);
                mLines2.remove(i - 1);
                mLines2.add(i - 1, lastline);
                mLines2.add(i, temp);
            }
        }


    }

    /**
     * Lays out again from m_mbBufEnd; its callers first set the end equal to the begin, so the
     * page starts at m_mbBufBegin.
     */
    private void refreshLines() {
        mLines.clear();
        mLines = pageDown();
    }

    /**
     * Does a linear scan of a fixed set of ASCII and full-width marks; the wrapping code uses it
     * so that a line does not begin with one.
     */
    private boolean isPunctuation(char mChar) {
        String punctuations = ",.;:!?”，。；！？》……";
        for (int j = 0; j < punctuations.length(); j++) {
            if (mChar == punctuations.charAt(j)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Copies up to fileSize bytes from file offset start into a new heap buffer with one
     * positional channel read, and closes the file even if the read throws. The class reads the
     * buffer only with absolute get(index), so the buffer's position after the read does not
     * matter.
     */
    private ByteBuffer mapFile(File file, int start, int fileSize) throws IOException {

        ByteBuffer buffer = ByteBuffer.allocate(fileSize);
        RandomAccessFile accessFile = new RandomAccessFile(file, "r");
        try {
            FileChannel fileChannel = accessFile.getChannel();
            fileChannel.read(buffer, start);
        } finally {
            accessFile.close();
        }
        return buffer;
    }


    /**
     * The isRecycled check keeps a bitmap from being recycled twice.
     */
    private void recycle(Bitmap b) {


        if (b != null && !b.isRecycled()) {
            b.recycle();
        }
    }

    public void destroy() {


        if (mConfig.mBackground != null) {
            mConfig.mBackground.recycle();

        }

    }

    /**
     * Drops the byte buffer, so openbook has to run again before any paging method reads it.
     */
    public void destry() {
        mLines.clear();
        if (m_mbBuf != null) {
            m_mbBuf.clear();
            m_mbBuf = null;
        }
    }

    /**
     * Progress is the start offset as a whole percent of the buffer, e.g. begin 2500 of 10000
     * gives 25; with an empty buffer 0/0 is NaN, which casts to 0. Each call also saves the
     * last-read position and refreshes the bookmark icon on the activity.
     */
    public Pager getCurrentPage() {

        int len = (int) (m_mbBufBegin * 1.0 / m_mbBufLen * 100);
        DebugUtils.dlog(TAG, "getCurrentPage --background = " + mConfig.mBackground);
        if (readjpseek != null) {
            readjpseek.setProgress(m_mbBufBegin);
        }
        Pager page = new Pager(mContext, mLines, len, mConfig);
        page.setPageTouchListner(mContext);
        page.setBookNote(loadBookNote(getPageLocation(), getPageEndLoc()));
        mContext.saveLastRead();
        mContext.showOrHideBookMark();
        return page;
    }

    /**
     * Returns the first two wrapped lines of the current page joined, or "" when there are no
     * lines.
     */
    public String getJJ() {
        String str = "";
        if (this.mLines != null && mLines.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(mLines.get(0));
            if (mLines.size() > 1) {
                buffer.append(mLines.get(1));
            }
            str = buffer.toString();
        }
        return str;
    }

    /**
     * At the end of the buffer nextPage leaves the offsets alone, so this rebuilds the same last
     * page.
     */
    public Pager getNextPage() {
        try {
            nextPage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        DebugUtils.dlog(TAG, "the m_mbBufEnd = " + m_mbBufEnd);
        DebugUtils.dlog(TAG, "the m_mbBufLen = " + m_mbBufLen);
        return getCurrentPage();
    }

    public int getPageEndLoc() {
        return m_mbBufEnd;
    }

    public int getPageLocation() {
        DebugUtils.dlog(TAG, "the page start = " + m_mbBufBegin);
        return m_mbBufBegin;
    }

    public Pager getPrePage() {
        try {
            prePage();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return getCurrentPage();
    }

    /**
     * The length is cut so reading stops at m_mbBufEnd, e.g. start 90, length 20, end 100 copies
     * 10 bytes. The bytes are decoded with the platform default charset.
     */
    public String getStringFromBuf(int start, int length) {
        byte[] arr = new byte[length];
        int right = m_mbBufEnd - start;
        if (right < length) length = right;
        for (int i = 0; i < length; i++) {
            arr[i] = m_mbBuf.get(start + i);
        }
        return new String(arr);
    }

    public boolean isfirstPage() {
        if (m_mbBufBegin > 0) return false;
        else return true;
    }

    public boolean islastPage() {
        if (m_mbBufEnd < m_mbBufLen) return false;
        else return true;
    }

    /**
     * Lays out pages from offset 0 until one ends after localtion, so the result holds that offset
     * and its boundaries match the ones sequential paging gives. E.g. with pages ending at 900 and
     * 1800 and localtion 1000, the second page (900 to 1800) is kept. The cost grows with the
     * offset.
     */
    public void jump(int localtion) {
        m_mbBufEnd = m_mbBufBegin = 0;
        mLines = pageDown();
        while (m_mbBufEnd <= localtion && m_mbBufEnd < m_mbBufLen) {
            m_mbBufBegin = m_mbBufEnd;
            mLines = pageDown();

        }
    }

    /**
     * Steps forward by one thousandth of the buffer, e.g. 50 bytes for a 50000-byte buffer,
     * clamped to the last byte. Buffers under 1000 bytes give a step of 0.
     */
    public void jumpRight() {
        int right = m_mbBufBegin + m_mbBufLen / 1000;
        if (right >= m_mbBufLen) right = m_mbBufLen - 1;
        m_mbBufEnd = m_mbBufBegin = right;
        refreshLines();

    }

    /**
     * Steps back by the same thousandth and clamps at 0.
     */
    public void jumpleft() {
        int left = m_mbBufBegin - m_mbBufLen / 1000;
        if (left < 0) left = 0;
        m_mbBufEnd = m_mbBufBegin = left;
        refreshLines();
    }

    /**
     * With both offsets at the buffer end, pageUp finds the start of the final page and pageDown
     * fills it.
     */
    public void last() {
        mLines.clear();
        m_mbBufEnd = m_mbBufBegin = m_mbBufLen;

        pageUp();
        mLines = pageDown();
    }

    /**
     * Turns the stored notes for this chapter and range into page-relative spans, changing each
     * note in place. E.g. with page 1000 to 1500, a note at 950 of length 100 becomes location 0,
     * length 50, and a note at 1400 of length 200 becomes location 400, length 100.
     */
    public ArrayList<BookNote> loadBookNote(int start, int end) {
        ArrayList<BookNote> list = new DBAdapter(mContext).queryBookNotes(mContext.aid, mContext.chapterId, start, end, mContext);
        DebugUtils.dlog(TAG, "page start:" + start + " end:" + end + " length:" + (end - start));
        for (BookNote bookNote : list) {
            DebugUtils.dlog(TAG, "load booknote = " + bookNote);
            int location = bookNote.getLocation() - start;
            if (location < 0) {
                bookNote.setLength(Math.min(bookNote.getLocation() + bookNote.getLength(), end) - start);
                location = 0;
            } else if (bookNote.getLocation() + bookNote.getLength() >= end) {
                bookNote.setLength(end - bookNote.getLocation());
            }
            bookNote.setLocation(location);
            DebugUtils.dlog(TAG, "after adjust -- load booknote = " + bookNote + "---" + getStringFromBuf(start + location, bookNote.getLength()));
        }
        return list;
    }


    /**
     * The new page begins where the old one ended, and the listener is told before the layout.
     */
    public void nextPage() throws IOException {
        LogUtils.info("nextPage");
        if (m_mbBufEnd >= m_mbBufLen) {
            m_islastPage = true;
        } else {
            m_islastPage = false;

            m_mbBufBegin = m_mbBufEnd;
            if (pageChangedListener != null) {
                pageChangedListener.OnPageDown();
            }
            mLines = pageDown();
            DebugUtils.dlog(TAG, "the lines = " + mLines.get(0));

        }
    }

    public void openbook(File file) throws IOException {
        openbook(file, 0, false);
    }

    public void openbook(File file, int startLocation) throws IOException {
        openbook(file, startLocation, false);
    }

    /**
     * Unless isCmccBook reports the book id, the encoded chapter header is skipped, so offsets
     * count from the first byte after it. E.g. a 10000-byte file with a 30-byte header gives
     * m_mbBufLen 9970 read from offset 30; a negative length clamps to 0. mLines is left empty
     * with both offsets at startLocation, so the first nextPage lays out the page that starts
     * there.
     */
    public void openbook(File book_file2, int startLocation, boolean isstart) throws IOException {


        book_file = book_file2;
        long chpterLen = book_file.length();
        int index = 0;
        if (!QiYouChapterDownloader.isCmccBook(mContext.aid)) index = Constants1.File.getChapterHead(mContext.chapterId).getBytes(mConfig.mTextCharset).length;
        chpterLen = chpterLen - index;
        m_mbBufLen = (int) Math.max(chpterLen, 0);

        m_mbBuf = mapFile(book_file, index, m_mbBufLen);

        m_mbBufEnd = startLocation;
        m_mbBufBegin = startLocation;
        DebugUtils.dlog(TAG, "the begin = " + startLocation);
        mLines.clear();
        if (readjpseek != null) {
            readjpseek.setMax(m_mbBufLen);
        }
    }


    /**
     * Opens the file at offset 0.
     */
    public void openbook(String strFilePath) throws IOException {
        book_file = new File(strFilePath);
        openbook(book_file);

    }

    /**
     * Appends the wrapped lines of whole paragraphs and advances m_mbBufEnd by each paragraph's
     * bytes, then gives back the bytes of any text that did not fit, so that the next page resumes
     * there.
     */
    protected ArrayList<String> pageDown() {


        String strParagraph = "";
        ArrayList<String> lines = new ArrayList<String>();

        int lineSpace = 0;
        while (lineSpace < mVisibleHeight && m_mbBufEnd < m_mbBufLen) {
            byte[] paraBuf = readParagraphForward(m_mbBufEnd);
            m_mbBufEnd += paraBuf.length;

            try {
                strParagraph = new String(paraBuf, mConfig.mTextCharset);
            } catch (UnsupportedEncodingException e1) {
                LogUtils.error(e1.getMessage(), e1);
            }

            while (strParagraph.length() > 0) {
                lineSpace += mConfig.mLineHeight;
                // Each line's height is counted before it is added, so the line that would
                // overflow the page is not added.
                if (lineSpace > mVisibleHeight) break;
                int breakText = mConfig.mTextPaint.breakText(strParagraph, true, mVisibleWidth, null);
                // If the next line would begin with a punctuation mark, one more character moves
                // down with it, e.g. "好，" wraps as a pair.
                if (breakText < strParagraph.length() && isPunctuation(strParagraph.charAt(breakText))) breakText -= 1;
                String line = strParagraph.substring(0, breakText);
                lines.add(line);

                strParagraph = strParagraph.substring(breakText);

            }

            // Text left over after the page is full is re-encoded to a byte count and taken off
            // m_mbBufEnd.
            if (strParagraph.length() != 0) {
                try {
                    m_mbBufEnd -= (strParagraph).getBytes(mConfig.mTextCharset).length;
                } catch (UnsupportedEncodingException e) {
                    LogUtils.error(e.getMessage(), e);
                }
            }

        }
        return lines;

    }

    /**
     * Wraps whole paragraphs read backward and puts each paragraph's lines in front of those
     * already collected. Lines that overflow are then dropped from the top, moving m_mbBufBegin
     * forward by their bytes, so the kept lines end exactly at the old begin. E.g. if 23 lines are
     * gathered where 20 fit, the first 3 are removed.
     */
    protected void pageUp() {
        if (m_mbBufBegin < 0) m_mbBufBegin = 0;

        Vector<String> lines = new Vector<String>();
        Vector<String> vector;
        String strParagraph = "";
        int lineSpace = 0;

        while (lineSpace < mVisibleHeight && m_mbBufBegin > 0) {
            vector = new Vector<String>();
            byte[] paraBuf = readParagraphBack(m_mbBufBegin);
            m_mbBufBegin -= paraBuf.length;
            try {
                strParagraph = new String(paraBuf, mConfig.mTextCharset);
            } catch (UnsupportedEncodingException e) {
                LogUtils.error(e.getMessage(), e);
            }

            while (strParagraph.length() > 0) {

                int breakText = mConfig.mTextPaint.breakText(strParagraph, true, mVisibleWidth, null);
                if (breakText < strParagraph.length() && isPunctuation(strParagraph.charAt(breakText))) breakText -= 1;
                String line = strParagraph.substring(0, breakText);

                vector.add(line);
                lineSpace += mConfig.mLineHeight;


                strParagraph = strParagraph.substring(breakText);

            }
            lines.addAll(0, vector);
        }

        while (lineSpace > mVisibleHeight) {
            try {
                strParagraph = lines.remove(0);
                m_mbBufBegin += strParagraph.getBytes(mConfig.mTextCharset).length;
                lineSpace -= mConfig.mLineHeight;
            } catch (UnsupportedEncodingException e) {
                LogUtils.error(e.getMessage(), e);
            }
        }

        // Setting the end to the new begin lets a following pageDown lay the page out forward from
        // that start.
        m_mbBufEnd = m_mbBufBegin;


    }

    /**
     * At offset 0 this only sets the flag and returns. Otherwise pageUp finds the previous start
     * and pageDown lays it out forward, so both directions produce the same page breaks.
     */
    public void prePage() throws IOException {
        LogUtils.info("prePage");

        if (m_mbBufBegin <= 0) {
            m_isfirstPage = true;
            m_mbBufBegin = 0;
            return;
        } else m_isfirstPage = false;

        pageUp();
        if (pageChangedListener != null) {
            pageChangedListener.OnPageUp();
        }
        mLines = pageDown();


    }

    /**
     * Scans back from nFromPos - 1 for a newline, ignoring one at nFromPos - 1 because that ends
     * the previous paragraph, and returns the bytes from just after it up to nFromPos. E.g.
     * "ab\ncd\n" from 6 returns "cd\n". Byte 0 is never tested, so a scan that gets there starts
     * the paragraph at 0.
     */
    protected byte[] readParagraphBack(int nFromPos) {
        int nEnd = nFromPos;
        int i;
        byte b0;


        DebugUtils.dlog(TAG, "readParagraphBack mEnd = " + nEnd + "; buf len = " + m_mbBufLen);


        i = Math.min(nEnd - 1, m_mbBufLen - 1);
        while (i > 0) {
            b0 = m_mbBuf.get(i);
            if ((b0 == '\n') && (i != nEnd - 1)) {
                i++;
                break;
            }
            i--;
        }
        if (i < 0) i = 0;
        byte[] buf = new byte[nEnd - i];
        int j = 0;
        for (; j < buf.length; j++) {
            buf[j] = m_mbBuf.get(i + j);
        }


        return buf;
    }

    /**
     * Returns the bytes from nFromPos up to and including the next newline, or up to the buffer
     * end, e.g. "ab\ncd" from 0 gives "ab\n". Called at the buffer end it returns an empty array,
     * which the pageDown loop guard prevents.
     */
    protected byte[] readParagraphForward(int nFromPos) {
        int nStart = nFromPos;
        int i = nStart;
        byte b0;
        // 向后查找换行符
        while (i < m_mbBufLen) {
            b0 = m_mbBuf.get(i++);
            if (b0 == '\n') {
                break;
            }
        }

        byte[] bytes = new byte[i - nStart];
        for (int j = 0; j < bytes.length; j++) {
            bytes[j] = m_mbBuf.get(nStart + j);
        }
        return bytes;
    }

    /**
     * The previous bitmap is recycled before the new one is stored, so callers must not keep
     * drawing it.
     */
    public void setBackground(Bitmap bitmap) {
        DebugUtils.dlog(TAG, "the background = " + bitmap);
        recycle(mConfig.mBackground);
        mConfig.mBackground = bitmap;
    }

    public void setBackgroundResId(int id) {
        mConfig.mBackgroundColor = mContext.getResources().getColor(id);
        recycle(mConfig.mBackground);

    }

    /**
     * Keeps m_mbBufBegin and lays the page out again with the new size, so the reading position
     * stays while the page end moves.
     */
    public void setFontSize(int paramInt) {
        setFontSize2(paramInt);
        mLines.clear();
        m_mbBufEnd = m_mbBufBegin;
        mLines = pageDown();
    }

    /**
     * Line height is descent minus the negative ascent plus the spacing, e.g. ascent -40, descent
     * 10, spacing 12 gives 62, and blankHeight is then 49.
     */
    public void setFontSize2(int paramInt) {
        mConfig.mTextPaint.setTextSize(textSize[paramInt]);
        int fontSpaceSize = DisplayUtil.readTextFontSpaceSize();
        FontMetrics fontMetrics = mConfig.mTextPaint.getFontMetrics();

        mConfig.mLineHeight = (int) (fontMetrics.descent - fontMetrics.ascent) + fontSpaceSize;
        mConfig.blankHeight = (int) (mConfig.mLineHeight * 0.8);
    }


    /**
     * nextPage calls it before the layout; prePage calls it after pageUp and before pageDown.
     */
    public void setOnPageChangeListener(OnPageChangedListener listener) {
        pageChangedListener = listener;
    }

    /**
     * @param bodyText 正文字体颜色
     * @param titlecolor 标题字体颜色
     */
    public void setTextColorResId(int bodyText, int titlecolor) {
        mConfig.mTextPaint.setColor(mContext.getResources().getColor(bodyText));
        mConfig.mTitlePaint.setColor(mContext.getResources().getColor(titlecolor));
    }


    public void setTitle(String chapterTitle) {
        mConfig.title = chapterTitle;
    }

    private SeekBar readjpseek;
    private TextView jpTex;

    /**
     * One instance per factory, handed to every Pager that getCurrentPage creates.
     */
    public class Config {
        public int mWidth;                //宽，单位像素。
        public int mHeight;            //高，单位像素。
        public int mLineHeight;        //行高，单位像素
        public int mTextColor;
        public Paint mTextPaint;    //文字画笔
        public Paint mTitlePaint;    //标题画笔
        public int mBackgroundColor;//背景颜色
        public Bitmap mBackground;    //背景图片
        public String title = "hello";
        /**
         * Used both to decode paragraphs and to turn leftover text back into byte counts, so page
         * offsets are correct only if it matches the file's encoding.
         */
        public String mTextCharset = "utf-8";
        public int blankHeight;
        public int marginWidth; //左右与边缘的距离
        public int marginHeight; //上下与边缘的距离
    }

}
