/*
 * Pauses Glide requests while the list is settling after a fling, and resumes them when the user
 * drags or the list stops, so images are not loaded for rows that only pass by. Both calls go
 * through the application context's Glide manager.
 */
package cn.elrotia.common.list;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elrotia.common.base.BaseApplication;

import com.bumptech.glide.Glide;

public class ImageLoadScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (RecyclerView.SCROLL_STATE_DRAGGING == newState || RecyclerView.SCROLL_STATE_IDLE == newState) {
            Glide.with(BaseApplication.getContext()).resumeRequests(); // 恢复
        } else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
            Glide.with(BaseApplication.getContext()).pauseRequests(); // 暂停
        }
    }
}
