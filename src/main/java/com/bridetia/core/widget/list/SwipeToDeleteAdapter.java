package com.bridetia.core.widget.list;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.asiarooms.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Wraps an ArrayAdapter so that its rows can be swiped away. A swiped row is replaced by an undo
 * row; the item is removed, and the action listener told, when the undo window ends or when the
 * pending changes are flushed. Undo puts the row back and removes nothing.
 */
public class SwipeToDeleteAdapter<T> extends BaseAdapter {
    /**
     * How long, in milliseconds, a swiped row can be brought back.
     */
    static final long UNDO_DELAY = 3000;

    /**
     * Told when a swiped item is brought back and when it is finally removed.
     */
    public interface ActionListener {
        void onUndo();

        void onRemove(Object selectedItem);
    }

    final Context context;
    final ArrayAdapter<T> adapter;
    public final SwipeController swipeController;

    /**
     * Swiped items waiting for the end of their undo window, with the task that removes each.
     */
    final List<T> pendingItems = new ArrayList<>();
    final List<Runnable> pendingTasks = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public SwipeToDeleteAdapter(Context context, SwipeToDeleteListView listView, ArrayAdapter<T> adapter) {
        this.context = context;
        this.adapter = adapter;
        this.swipeController = new SwipeController(listView);
        listView.swipeController = swipeController;
        // Changes to the wrapped adapter are passed on to the list.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                SwipeToDeleteAdapter.super.notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return adapter.getCount();
    }

    @Override
    public T getItem(int position) {
        return adapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return adapter.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        // One more type for the undo row.
        return adapter.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return pendingItems.contains(getItem(position)) ? adapter.getViewTypeCount() : adapter.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !pendingItems.contains(getItem(position)) && adapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        if (pendingItems.contains(item)) {
            return createUndoView(item, parent);
        }
        return adapter.getView(position, convertView, parent);
    }

    private View createUndoView(final T item, ViewGroup parent) {
        FrameLayout row = new FrameLayout(context);
        Button undoButton = new Button(context);
        undoButton.setText(R.string.swipe_to_delete_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                undo(item);
            }
        });
        row.addView(undoButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return row;
    }

    public void setNotifyOnChange(boolean notifyOnChange) {
        adapter.setNotifyOnChange(notifyOnChange);
    }

    public void clear() {
        adapter.clear();
    }

    public void addAll(Collection<? extends T> items) {
        adapter.addAll(items);
    }

    /**
     * Replaces the row at position with an undo row and starts its undo window.
     */
    final void swipeAway(int position) {
        final T item = getItem(position);
        Runnable removeTask = new Runnable() {
            @Override
            public void run() {
                remove(item);
                notifyDataSetChanged();
            }
        };
        pendingItems.add(item);
        pendingTasks.add(removeTask);
        handler.postDelayed(removeTask, UNDO_DELAY);
        notifyDataSetChanged();
    }

    final void undo(T item) {
        int index = pendingItems.indexOf(item);
        if (index >= 0) {
            handler.removeCallbacks(pendingTasks.remove(index));
            pendingItems.remove(index);
            notifyDataSetChanged();
            if (swipeController.actionListener != null) {
                swipeController.actionListener.onUndo();
            }
        }
    }

    private void remove(T item) {
        int index = pendingItems.indexOf(item);
        if (index >= 0) {
            pendingTasks.remove(index);
            pendingItems.remove(index);
            adapter.remove(item);
            if (swipeController.actionListener != null) {
                swipeController.actionListener.onRemove(item);
            }
        }
    }

    /**
     * Removes every swiped item at once, without waiting for its undo window.
     *
     * @param notify whether the list is told about the change
     * @return true if any item was removed
     */
    public boolean flushPendingChanges(boolean notify) {
        boolean changed = !pendingItems.isEmpty();
        while (!pendingItems.isEmpty()) {
            handler.removeCallbacks(pendingTasks.get(0));
            remove(pendingItems.get(0));
        }
        if (changed && notify) {
            notifyDataSetChanged();
        }
        return changed;
    }

    /**
     * Follows a horizontal swipe on a row of the list: the row moves with the finger, and a swipe
     * over half the row's width takes it away.
     */
    public final class SwipeController {
        public ActionListener actionListener;

        private final ListView listView;
        private final int touchSlop;
        private View downView;
        private int downPosition = ListView.INVALID_POSITION;
        private float downX;
        private float downY;
        private boolean swiping;

        SwipeController(ListView listView) {
            this.listView = listView;
            this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        }

        /**
         * Returns true while the event belongs to a swipe, so the list neither scrolls nor clicks.
         */
        final boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    downPosition = listView.pointToPosition((int) downX, (int) downY);
                    downView = downPosition != ListView.INVALID_POSITION && isEnabled(downPosition)
                            ? listView.getChildAt(downPosition - listView.getFirstVisiblePosition())
                            : null;
                    return false;

                case MotionEvent.ACTION_MOVE:
                    if (downView == null) {
                        return false;
                    }
                    float deltaX = event.getX() - downX;
                    if (!swiping && Math.abs(deltaX) > touchSlop
                            && Math.abs(deltaX) > Math.abs(event.getY() - downY)) {
                        swiping = true;
                        listView.requestDisallowInterceptTouchEvent(true);
                    }
                    if (swiping) {
                        downView.setTranslationX(deltaX);
                        downView.setAlpha(Math.max(0f, 1f - Math.abs(deltaX) / downView.getWidth()));
                        return true;
                    }
                    return false;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean wasSwiping = swiping;
                    if (swiping) {
                        downView.setTranslationX(0);
                        downView.setAlpha(1f);
                        if (event.getActionMasked() == MotionEvent.ACTION_UP
                                && Math.abs(event.getX() - downX) > downView.getWidth() / 2) {
                            swipeAway(downPosition);
                        }
                    }
                    swiping = false;
                    downView = null;
                    downPosition = ListView.INVALID_POSITION;
                    return wasSwiping;

                default:
                    return swiping;
            }
        }
    }
}
