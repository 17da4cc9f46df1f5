/*
 * Splits free bitmap memory among requested sizes by weight and turns each share into a count of
 * bitmaps. allocate fills in missing configs, asks computeAllocation for the plan and posts it as
 * an AllocationTask. Each call cancels the task from the previous call; that task is the only
 * state kept between calls.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

public final class BitmapSizeAllocator {
    private AllocationTask currentTask;
    private final ResourceCache clock;
    private final BitmapCache cache;
    private final BitmapFormat config;

    public BitmapSizeAllocator(ResourceCache clock, BitmapCache cache, BitmapFormat config) {
        this.clock = clock;
        this.cache = cache;
        this.config = config;
    }

    private static int computeByteSize(BitmapSize allocation) {
        return Utils.getBitmapByteSize(
                allocation.getWidth(), allocation.getHeight(), allocation.getConfig());
    }

    /**
     * 替换分配关系，并取消之前的分配关系。
     *
     * @see #computeAllocation(BitmapSize...)
     * @param allocations 用于分配的 {@link BitmapSize}。
     */
    public void allocate(BitmapSize.Builder... allocations) {
        // 取消已有分配
        if (currentTask != null) {
            currentTask.cancel();
        }
        // 对没有 {@link Bitmap.Config} 的进行赋值
        final BitmapSize[] newAllocations = new BitmapSize[allocations.length];
        for (int i = 0; i < allocations.length; i++) {
            BitmapSize.Builder builder = allocations[i];
            // The caller's builders are changed in place: any without a config get ARGB_8888 under
            // PREFER_ARGB_8888 and RGB_565 otherwise.
            if (builder.getConfig() == null) {
                builder.setConfig(config == BitmapFormat.PREFER_ARGB_8888 ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
            }
            newAllocations[i] = builder.build();
        }
        // 分配
        AllocationPlan allocation = computeAllocation(newAllocations);
        currentTask = new AllocationTask(cache, clock, allocation);
        Utils.post(currentTask);
    }

    // 核心分配逻辑
    @VisibleForTesting
    AllocationPlan computeAllocation(final BitmapSize... tasks) {
        // 计算 Bitmap 可以使用的空间
        long availableSize = clock.getMaxSize() - clock.getCurrentSize() + cache.getMaxSize();

        // 计算总权重
        int totalWeight = 0;
        for (BitmapSize task : tasks) {
            totalWeight = totalWeight + task.getWeight();
        }

        // The available amount is the clock's unused room plus the cache's whole maximum; for
        // example, 1,000,000 bytes and weights 1 and 3 give 250,000 bytes per weight unit.
        final float perWeightSize = availableSize * 1f / totalWeight; // 均分空间

        // 计算结果
        final Map<BitmapSize, Integer> results = new HashMap<>();
        for (BitmapSize task : tasks) {
            // Each share is divided by one bitmap's byte size using integer division: a
            // 750,000-byte share with 40,000-byte bitmaps yields 18.
            int actualSize = Math.round(perWeightSize * task.getWeight()) / computeByteSize(task);
            results.put(task, actualSize);
        }

        return new AllocationPlan(results);
    }
}
