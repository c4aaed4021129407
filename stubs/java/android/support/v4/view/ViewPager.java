package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for support-v4's android.support.v4.view.ViewPager, which Maven Central serves only as
 * r7, without addOnPageChangeListener. This class shadows r7's: the paging itself is the
 * platform's own ViewPager (com.android.internal.widget.ViewPager, in the android-all jar), to which
 * r7's PagerAdapter is handed on (only what the callers' adapters override: their data-set changes
 * and update hooks are not, as none uses them).
 */
public class ViewPager extends com.android.internal.widget.ViewPager {

    public interface OnPageChangeListener extends com.android.internal.widget.ViewPager.OnPageChangeListener {
    }

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(final PagerAdapter adapter) {
        super.setAdapter(new com.android.internal.widget.PagerAdapter() {
            @Override
            public int getCount() {
                return adapter.getCount();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return adapter.instantiateItem(container, position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                adapter.destroyItem(container, position, object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return adapter.isViewFromObject(view, object);
            }
        });
    }

    /**
     * Each caller adds one listener, so this hands it to the platform pager's single listener.
     */
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        // A second call replaces the first listener, unlike support ViewPager, which keeps every
        // added listener.
        setOnPageChangeListener(listener);
    }
}
