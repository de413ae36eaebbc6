/*
 * Makes a ViewPager wrap around using an adapter that puts a fake page at each end of the real
 * pages, while callers see only real positions. A single internal listener is registered with the
 * base class. It converts inner positions to real ones and forwards them to the listeners kept in
 * pageChangeListeners. The current-item getter and setters convert between real and inner indices
 * through the adapter's toRealPosition, realCount and count.
 */
package com.zalnodex.customview

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.zalnodex.fragment.base.BaseContainerFragment

class LoopViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * External listeners are never registered with the base class, so they receive only the
     * translated callbacks fired from the init block.
     */
    private val pageChangeListeners = mutableListOf<OnPageChangeListener>()

    /**
     * This is the raw adapter index with fake pages included, read past the overridden
     * getCurrentItem, which returns a real position.
     */
    @Suppress("UnnecessaryVariable")
    private val innerCurrentItem: Int
        get() = super.getCurrentItem()

    init {
        // It is added through super, so it bypasses the override below and
        // clearOnPageChangeListeners cannot remove it.
        super.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
                pageChangeListeners.forEach { it.onPageScrollStateChanged(state) }
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                adapter?.let {
                    val realPosition = (it as BaseContainerFragment.LoopPagerAdapter).toRealPosition(position)
                    pageChangeListeners.forEach { l -> l.onPageScrolled(realPosition, positionOffset, positionOffsetPixels) }
                }
            }

            override fun onPageSelected(position: Int) {
                adapter?.let {
                    val loopAdapter = it as BaseContainerFragment.LoopPagerAdapter
                    if (position == 0) { // first fake page
                        // Do not invoke external listener: Don't know what swipe direction was
                        // Will be fired only when "real" (in range of adapter items) page will be selected
                        super@LoopViewPager.setCurrentItem(loopAdapter.count - 2, false)
                    } else if (position == loopAdapter.count - 1) { // last fake page
                        // Do not invoke external listener: Don't know what swipe direction was
                        // Will be fired only when "real" (in range of adapter items) page will be selected
                        super@LoopViewPager.setCurrentItem(1, false)
                    } else {
                        val realPosition = loopAdapter.toRealPosition(position)
                        pageChangeListeners.forEach { l -> l.onPageSelected(realPosition) }
                    }
                }
            }
        })
    }

    /**
     * Returns 0 while no adapter is set.
     */
    override fun getCurrentItem(): Int {
        return adapter?.let {
            val currentItem = super.getCurrentItem()
            (it as BaseContainerFragment.LoopPagerAdapter).toRealPosition(currentItem)
        } ?: 0
    }

    /**
     * Both setters pass a real target to moveToLoopedPosition, which calls back with an inner
     * index only when no jump is needed.
     */
    override fun setCurrentItem(item: Int) {
        moveToLoopedPosition(item) {
            super.setCurrentItem(it)
        }
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        moveToLoopedPosition(item) {
            super.setCurrentItem(it, smoothScroll)
        }
    }

    override fun addOnPageChangeListener(listener: OnPageChangeListener) {
        pageChangeListeners.add(listener)
    }

    override fun removeOnPageChangeListener(listener: OnPageChangeListener) {
        pageChangeListeners.remove(listener)
    }

    override fun clearOnPageChangeListeners() {
        pageChangeListeners.clear()
    }

    /**
     * Null is rejected too, so the casts elsewhere hold whenever an adapter is present.
     */
    override fun setAdapter(adapter: PagerAdapter?) {
        if (adapter !is BaseContainerFragment.LoopPagerAdapter) {
            throw IllegalArgumentException()
        }
        super.setAdapter(adapter)
    }

    // Maps a real position to an inner item; jumps without animation when the target leaves the inner range
    private fun moveToLoopedPosition(loopedPosition: Int, action: (Int) -> Unit) {
        // Throws if no adapter is set, and a realCount of zero makes the modulo below throw.
        val adapter = adapter as BaseContainerFragment.LoopPagerAdapter
        // The sign of the target sets the direction, and its magnitude is reduced modulo
        // realCount.
        val up = loopedPosition >= 0
        val loopedItemsAmount = Math.abs(loopedPosition)
        val positionInItemsRange = loopedItemsAmount % adapter.realCount
        val diff = positionInItemsRange - currentItem
        // Wraps the step so that it points forward for a non-negative target and backward for a
        // negative one.
        val diffInRange = if (up && diff < 0)
            diff + adapter.realCount
        else if (!up && diff > 0)
            diff - adapter.realCount
        else
            diff

        // diff is measured in real positions but is added to the inner index.
        val resultNotLooped = innerCurrentItem + diffInRange
        // Take realCount 3, count 5, inner item 3, currentItem returning 2 and a target of 4. The
        // range value is 1, and diff -1 becomes 2. The result 5 exceeds 4, so the pager jumps to 5
        // - 3 = 2 without animation. Out-of-range results skip action, which means smoothScroll is
        // ignored for them.
        when {
            resultNotLooped > adapter.count - 1 -> super.setCurrentItem(resultNotLooped - adapter.realCount, false)
            resultNotLooped < 0                 -> super.setCurrentItem(adapter.realCount + resultNotLooped, false)
            else                                -> action(resultNotLooped)
        }
    }
}
