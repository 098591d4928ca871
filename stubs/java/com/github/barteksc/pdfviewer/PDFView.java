// Stand-in for the PDF viewer library (its renderer needs the native pdfium): reads the page count from the file's bytes, shows the page number, reports load, page changes, scrolls, taps and errors.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends FrameLayout {

    private static final Pattern PAGES = Pattern.compile("/Type\\s*/Pages(?![A-Za-z])");
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern COUNT = Pattern.compile("/Count\\s+(\\d+)");
    private static final Pattern STREAM = Pattern.compile("(?<!end)stream\\r?\\n");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private Configurator config;
    private int pageCount = 0;
    private int currentPage = 0;

    public PDFView(Context context, AttributeSet set) {
        super(context, set);
        setWillNotDraw(false);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(48f);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return config != null && config.onTap != null && config.onTap.onTap(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (config == null || !config.enableSwipe || pageCount == 0) return false;
                float velocity = config.swipeHorizontal ? velocityX : velocityY;
                // Flinging towards the start of the document shows the next page.
                jumpTo(currentPage + (velocity < 0 ? 1 : -1));
                return true;
            }
        });
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** Shows the given 0-based page; out-of-range pages are clamped, nothing happens before load. */
    public void jumpTo(int page) {
        if (pageCount == 0) return;
        int target = Math.max(0, Math.min(page, pageCount - 1));
        if (config.onPageScroll != null) {
            config.onPageScroll.onPageScrolled(target, pageCount == 1 ? 0f : (float) target / (pageCount - 1));
        }
        if (target != currentPage) showPage(target);
    }

    private void showPage(int page) {
        currentPage = page;
        if (config.scrollHandle != null) config.scrollHandle.setPageNum(page + 1);
        invalidate();
        if (config.onPageChange != null) config.onPageChange.onPageChanged(page, pageCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.WHITE);
        if (pageCount > 0) {
            canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    private void load(Configurator configurator) {
        if (config != null && config.scrollHandle != null) removeView(config.scrollHandle);
        config = configurator;
        pageCount = 0;
        currentPage = 0;
        try {
            int count = countPages(Files.readAllBytes(configurator.file.toPath()));
            // Listeners are told after load() returns, on the main thread, as the library does.
            post(() -> {
                if (config != configurator) return;
                pageCount = count;
                if (configurator.scrollHandle != null) {
                    configurator.scrollHandle.setupLayout(this, configurator.swipeHorizontal);
                }
                if (configurator.onLoad != null) configurator.onLoad.loadComplete(count);
                showPage(0);
            });
        } catch (IOException e) {
            post(() -> {
                if (config != configurator) return;
                invalidate();
                if (configurator.onPageError != null) configurator.onPageError.onPageError(0, e);
                else Log.e("PDFView", "load pdf error", e);
            });
        }
    }

    /**
     * The /Count of the page tree's root (the largest one), looked for in the file and in its
     * compressed object streams; without a page tree, the /Type /Page objects are counted.
     */
    static int countPages(byte[] data) throws IOException {
        String raw = new String(data, StandardCharsets.ISO_8859_1);
        int header = raw.indexOf("%PDF-");
        if (header < 0 || header > 1024) throw new IOException("Not a PDF file");
        List<String> texts = new ArrayList<>();
        texts.add(raw);
        Matcher stream = STREAM.matcher(raw);
        while (stream.find()) {
            int end = raw.indexOf("endstream", stream.end());
            int obj = raw.lastIndexOf(" obj", stream.start());
            if (end < 0 || obj < 0 || !raw.substring(obj, stream.start()).contains("/ObjStm")) continue;
            String inflated = inflate(data, stream.end(), end);
            if (inflated != null) texts.add(inflated);
        }
        int count = 0;
        for (String text : texts) {
            Matcher pages = PAGES.matcher(text);
            while (pages.find()) {
                Matcher c = COUNT.matcher(dictionaryAround(text, pages.start()));
                if (c.find()) count = Math.max(count, Integer.parseInt(c.group(1)));
            }
        }
        if (count == 0) {
            for (String text : texts) {
                Matcher page = PAGE.matcher(text);
                while (page.find()) count++;
            }
        }
        if (count == 0) throw new IOException("No page found in the PDF file");
        return count;
    }

    /** The << … >> dictionary that holds the given position. */
    private static String dictionaryAround(String text, int at) {
        int depth = 0;
        int start = at;
        while (start >= 2) {
            String two = text.substring(start - 2, start);
            start -= two.equals(">>") || two.equals("<<") ? 2 : 1;
            if (two.equals(">>")) depth++;
            else if (two.equals("<<") && depth-- == 0) break;
        }
        depth = 0;
        int end = start;
        while (end < text.length() - 1) {
            if (text.startsWith("<<", end)) { depth++; end += 2; }
            else if (text.startsWith(">>", end)) { depth--; end += 2; if (depth == 0) break; }
            else end++;
        }
        return text.substring(start, end);
    }

    private static String inflate(byte[] data, int from, int to) {
        Inflater inflater = new Inflater();
        inflater.setInput(data, from, to - from);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                out.write(buffer, 0, n);
            }
            return out.toString(StandardCharsets.ISO_8859_1.name());
        } catch (DataFormatException | IOException e) {
            return null;
        } finally {
            inflater.end();
        }
    }

    /** Options for one document; load() reads it. */
    public class Configurator {
        private final File file;
        private OnPageChangeListener onPageChange;
        private OnLoadCompleteListener onLoad;
        private OnPageScrollListener onPageScroll;
        private OnPageErrorListener onPageError;
        private OnTapListener onTap;
        private DefaultScrollHandle scrollHandle;
        private boolean enableSwipe = true;
        private boolean swipeHorizontal = false;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator onPageChange(OnPageChangeListener listener) { onPageChange = listener; return this; }

        public Configurator onLoad(OnLoadCompleteListener listener) { onLoad = listener; return this; }

        public Configurator onPageScroll(OnPageScrollListener listener) { onPageScroll = listener; return this; }

        public Configurator onPageError(OnPageErrorListener listener) { onPageError = listener; return this; }

        public Configurator onTap(OnTapListener listener) { onTap = listener; return this; }

        public Configurator scrollHandle(DefaultScrollHandle handle) { scrollHandle = handle; return this; }

        public Configurator enableSwipe(boolean enable) { enableSwipe = enable; return this; }

        public Configurator swipeHorizontal(boolean horizontal) { swipeHorizontal = horizontal; return this; }

        // The options below shape how pages are painted; this stand-in paints no page content.
        public Configurator enableAnnotationRendering(boolean enable) { return this; }

        public Configurator spacing(int spacing) { return this; }

        public Configurator pageSnap(boolean snap) { return this; }

        public Configurator autoSpacing(boolean autoSpacing) { return this; }

        public Configurator pageFling(boolean fling) { return this; }

        public Configurator enableDoubletap(boolean enable) { return this; }

        public Configurator pageFitPolicy(FitPolicy policy) { return this; }

        public void load() {
            PDFView.this.load(this);
        }
    }
}
