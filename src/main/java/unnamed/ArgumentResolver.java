/*
 * Assigns each incoming track group to one renderer and packages the result for a subclass to
 * choose tracks from. resolve reads each renderer's mixed-type support and picks a renderer per
 * group with selectBestCandidate. When no renderer reports a support level above zero, the group
 * goes to an extra overflow slot instead. resolve records the raw per-track support values, trims
 * the per-renderer arrays to their real counts and builds a BindingSpec. The abstract
 * resolveMatches consumes that spec; its second result is turned by buildResolution into a
 * GroupSummary listing renderer groups first and unassigned groups last. getBinding returns only
 * what setData last stored, since resolve never writes that field.
 */
package unnamed;

import android.util.Pair;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.Arrays;

public abstract class ArgumentResolver extends BaseResolver {

    /**
     * Binding state built by {@link ArgumentResolver#resolve}.
     */
    public static final class BindingSpec {

        /**
         * Result values of getMaxCost, ordered from a renderer with no tracks (ZERO) to one
         * holding at least one track at level 4 (THREE).
         */
        public static final int ZERO = 0;

        public static final int ONE = 1;

        public static final int TWO = 2;

        public static final int THREE = 3;

        /**
         * Indexed by renderer position; names holds each renderer's name and slots its track type.
         */
        private final String[] names;
        private final int[] slots;
        /**
         * plans[i] holds the groups assigned to renderer i, and costs[i][j][k] holds the raw
         * support value of track k in group j for that renderer.
         */
        private final GroupArray[] plans;
        private final int[][][] costs;
        /**
         * Per-renderer values from mixedTypeSupport; getArgCost uses them as a cap when the chosen
         * tracks have differing MIME types.
         */
        private final int[] maxCosts;
        /**
         * Groups that no renderer could take, kept apart from plans.
         */
        private final GroupArray fallback;

        /**
         * Number of renderers, taken from slots.length; size() and getMaxCostFor loop up to it.
         */
        private final int size;

        /**
         * Keeps the given arrays by reference without copying, so callers must not change them
         * afterwards.
         */
        @ForTesting
        BindingSpec(String[] names, int[] slots, GroupArray[] plans, int[] maxCosts, int[][][] costs, GroupArray fallback) {
            this.names = names;
            this.slots = slots;
            this.plans = plans;
            this.costs = costs;
            this.maxCosts = maxCosts;
            this.fallback = fallback;
            this.size = slots.length;
        }

        /**
         * Reduces one track's raw support value to its format-support level through
         * Support.formatLevel; buildResolution and countOptionalCost read levels through here.
         */
        public int getCostKind(int i, int j, int k) {
            return Support.formatLevel(getKind(i, j, k));
        }

        /**
         * Collects the positions of tracks in one group whose level is 4, plus level 3 when intMax
         * is true, and returns getArgCost for that subset. For levels {4, 3, 1} with intMax false,
         * only position 0 is kept. When nothing is kept, getArgCost receives an empty array and
         * returns its starting value 16.
         */
        public int countOptionalCost(int trackIndex, int rendererIndex, boolean intMax) {
            GroupArray trackGroup = this.plans[trackIndex];
            FormatGroup trackGroupInfo =
                    trackGroup.get(rendererIndex);
            int[] trackIndices = new int[trackGroupInfo.length];
            int trackCount = 0;
            for (int i = 0; i < trackIndices.length; i++) {
                int costKind = getCostKind(trackIndex, rendererIndex, i);

                if (costKind == 4 || (intMax && costKind == 3)) {
                    trackIndices[trackCount++] = i;
                }
            }
            return getArgCost(trackIndex, rendererIndex, Arrays.copyOf(trackIndices, trackCount));
        }

        /**
         * Returns the smallest adaptive level over the listed tracks, starting from 16. When the
         * tracks' MIME types are not all equal, the result is also capped by maxCosts[i]. For two
         * tracks with adaptive levels 16 and 8 and different MIME types, the result is min(8,
         * maxCosts[i]).
         */
        public int getArgCost(int i, int j, int[] k) {
            String custom = "";
            int max = 16;
            boolean isTargetLocusIds = false;
            int trackCount = 0;
            for (int trackIndex : k) {
                // The first listed track sets the reference MIME type; each later track can only
                // raise the mismatch flag.
                if (trackCount++ == 0) {
                    custom = this.plans[i].get(j).getFormat(trackIndex).mimeType;
                } else {
                    isTargetLocusIds |= !CommonUtils.safeEquals(custom, this.plans[i]
                            .get(j).getFormat(trackIndex).mimeType);
                }
                // Costs are read by position in k, not by the track index itself.
                max = Math.min(max, Support.adaptiveLevel(this.costs[i][j][trackCount - 1]));
            }
            return isTargetLocusIds ? Math.min(max, this.maxCosts[i]) : max;
        }

        public int getKind(int i, int j, int k) {
            return this.costs[i][j][k];
        }

        public int size() {
            return size;
        }

        /**
         * Grades one renderer by scanning every track of every group assigned to it. Any level 4
         * returns THREE at once, a level 3 raises the result to TWO, and levels 0 to 2 raise it to
         * ONE. A renderer with no tracks stays at ZERO.
         */
        public int getMaxCost(int index) {
            int durationMaxSamples = 0;
            for (int[] ints : this.costs[index]) {
                for (int anInt : ints) {
                    switch (Support.formatLevel(anInt)) {
                        case 0:
                        case 1:
                        case 2:
                            durationMaxSamples = Math.max(durationMaxSamples, ONE);
                            break;
                        case 3:
                            durationMaxSamples = Math.max(durationMaxSamples, TWO);
                            break;
                        case 4:
                            return THREE;
                        // A level outside 0 to 4 is rejected rather than graded.
                        default:
                            throw new IllegalStateException();
                    }
                }
            }
            return durationMaxSamples;
        }

        public String getName2(int index) {
            return names[index];
        }

        public int getSlot(int i) {
            return this.slots[i];
        }

        public GroupArray getPlan(int i) {
            return this.plans[i];
        }

        /**
         * Returns the highest getMaxCost among renderers whose track type equals i, or 0 when none
         * matches; with grades ONE and THREE for two matching renderers, the result is THREE.
         */
        public int getMaxCostFor(int i) {
            int max = 0;
            for (int j = 0; j < this.size; j++) {
                if (this.slots[j] == i) {
                    max = Math.max(max, getMaxCost(j));
                }
            }
            return max;
        }

        public GroupArray getFallback() {
            return fallback;
        }

        /**
         * Source-only marker annotation with no members, so it has no effect at runtime.
         */
        @Documented
        @Retention(RetentionPolicy.SOURCE)
        @Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE,
                ElementType.TYPE_USE})
        public @interface ResolverFlag {
        }
    }

    /**
     * Null until setData is called, and a null argument to setData clears it again.
     */
    @MaybeNull
    private BindingSpec binding;

    /**
     * Flattens bindingSpec into one GroupSummary entry per group: each renderer's groups in
     * renderer order, then the fallback groups. override must have at least size() entries,
     * indexed by renderer. A null entry means no track of that renderer is marked selected.
     */
    @ForTesting
    static GroupSummary buildResolution(Selection[] override,
                                                     BindingSpec bindingSpec) {
        ItemList.Builder<GroupSummary.Entry> groupsBuilder =
                new ItemList.Builder<>();
        for (int o = 0; o < bindingSpec.size(); o++) {
            GroupArray trackGroups = bindingSpec.getPlan(o);
            Selection pinned = override[o];

            for (int i = 0; i < trackGroups.length; i++) {
                FormatGroup trackGroup = trackGroups.get(i);
                int[] rendererRuleLimits = new int[trackGroup.length];
                boolean[] selected = new boolean[trackGroup.length];
                for (int trackIndex = 0; trackIndex < trackGroup.length; trackIndex++) {
                    rendererRuleLimits[trackIndex] = bindingSpec.getCostKind(o, i, trackIndex);
                    // A track counts as selected only when the renderer's selection targets this
                    // very group and contains the track index.
                    selected[trackIndex] =
                            pinned != null
                                    && pinned.getGroup().equals(trackGroup)
                                    && pinned.indexOf(trackIndex) != -1;
                }
                // Entries take the renderer's track type, not a type derived from the group's
                // formats.
                int trackType = bindingSpec.getSlot(o);
                groupsBuilder.add(
                        new GroupSummary.Entry(
                                trackGroup, rendererRuleLimits, trackType, selected));
            }
        }
        // Fallback groups have no renderer, so their levels stay 0 and none of their tracks is
        // selected.
        GroupArray fallback = bindingSpec.getFallback();
        for (int i = 0; i < fallback.length; i++) {
            FormatGroup trackGroup = fallback.get(i);
            int[] rendererRuleLimits = new int[trackGroup.length];
            Arrays.fill(rendererRuleLimits, 0);
            // The track type is read from format 0, so each fallback group must hold at least one
            // format.
            int trackType = MimeTypeHelper.trackTypeOf(trackGroup.getFormat(0).mimeType);
            boolean[] selected = new boolean[trackGroup.length];

            groupsBuilder.add(
                    new GroupSummary.Entry(trackGroup, rendererRuleLimits, trackType, selected));
        }

        return new GroupSummary(groupsBuilder.build());
    }

    /**
     * Returns the index of the renderer within {@code rendererCapabilities} that is assigned to
     * render the provided {@link FormatGroup}. If no renderer is assigned then {@code
     * rendererCapabilities.length} is returned.
     */
    private static int selectBestCandidate(RendererInfo[] rendererCapabilities,
                                                                 FormatGroup trackGroup,
                                                                 int[] rendererFormatSupports, boolean allowOrderSplit)
            throws ResolveException {
        // Starting at length means the overflow slot wins unless some renderer reports a level
        // above 0, because a renderer must strictly beat bestSupportLevel or win the tie rule.
        int bestRendererIndex = rendererCapabilities.length;
        int bestSupportLevel = 0;
        // Starts true so the tie rule cannot fire before a first renderer has been picked.
        boolean bestRendererIsDefault = true;
        for (int rendererIndex = 0; rendererIndex < rendererCapabilities.length; rendererIndex++) {
            RendererInfo rendererCapability = rendererCapabilities[rendererIndex];
            int trackGroupSupportLevel = 0;
            // A group's level for a renderer is the best level among its tracks.
            for (int i = 0; i < trackGroup.length; i++) {
                int trackFormatSupportLevel =
                        Support.formatLevel(rendererCapability.formatSupport(trackGroup.getFormat(i)));
                trackGroupSupportLevel = Math.max(trackGroupSupportLevel, trackFormatSupportLevel);
            }
            // resolve passes per-renderer counts of groups placed so far, so isDefault means this
            // renderer is still empty.
            boolean isDefault = rendererFormatSupports[rendererIndex] == 0;
            // With allowOrderSplit, an equal level moves the group from an already-used renderer
            // to an empty one. Example: both renderers report level 4, renderer 0 already holds a
            // group and renderer 1 none. Renderer 0 is picked first, then renderer 1 takes over,
            // so the result is 1.
            boolean trackScore =
                    trackGroupSupportLevel > bestSupportLevel
                            || (trackGroupSupportLevel == bestSupportLevel
                            && allowOrderSplit
                            && !bestRendererIsDefault
                            && isDefault);
            if (trackScore) {
                bestRendererIsDefault = isDefault;
                bestSupportLevel = trackGroupSupportLevel;
                bestRendererIndex = rendererIndex;
            }
        }
        return bestRendererIndex;
    }

    /**
     * Raw support value of each track for the chosen renderer, in track order; these become the
     * BindingSpec costs.
     */
    private static int[] computeCosts(RendererInfo rendererCapabilities, FormatGroup trackGroup) throws ResolveException {
        int[] costs = new int[trackGroup.length];
        for (int i = 0; i < costs.length; i++) {
            costs[i] =
                    rendererCapabilities.formatSupport(trackGroup.getFormat(i));
        }
        return costs;
    }

    /**
     * Mixed-type support value of each renderer, in renderer order; resolve passes it on as
     * maxCosts.
     */
    private static int[] collectKinds(RendererInfo[] rendererCapabilities) throws ResolveException {
        int[] slots = new int[rendererCapabilities.length];
        for (int i = 0; i < slots.length; i++) {
            slots[i] =
                    rendererCapabilities[i].mixedTypeSupport();
        }
        return slots;
    }

    /**
     * Accepts only null or a BindingSpec; any other object fails the cast with ClassCastException.
     */
    @Override
    public final void setData(@MaybeNull Object data) {
        binding = (BindingSpec) data;
    }

    @Override
    public final ResolveResult resolve(RendererInfo[] rendererCapabilities,
                                                              GroupArray trackGroups,
                                                              SourceInfo.PeriodKey periodId,
                                                              TimelineInfo timeline)
            throws ResolveException {

        int[] kinds = collectKinds(rendererCapabilities);

        // kindMaxCosts counts the groups placed on each renderer so far, with one extra slot at
        // the end for groups no renderer takes. The arrays below are sized for the case where
        // every group lands in one slot.
        int[] kindMaxCosts = new int[rendererCapabilities.length + 1];
        FormatGroup[][] rendererTrackGroups =
                new FormatGroup[rendererCapabilities.length + 1][trackGroups.length];
        int[][][] rendererPlanCosts =
                new int[rendererCapabilities.length + 1][trackGroups.length][];

        // Associate each track group to a preferred renderer, or to the extra last slot if none fits.
        for (int i = 0; i < trackGroups.length; i++) {
            FormatGroup trackGroup = trackGroups.get(i);
            // Groups of type 5, judged by their first format's MIME type, enable the tie rule that
            // prefers renderers still holding no group.
            int rendererIndex = selectBestCandidate(
                    rendererCapabilities, trackGroup, kindMaxCosts, MimeTypeHelper.trackTypeOf(trackGroup.getFormat(0).mimeType)
                            == 5);
            // Overflow groups get all-zero costs because there is no renderer to query.
            int[] trackCosts =
                    rendererIndex == rendererCapabilities.length
                            ? new int[trackGroup.length]
                            : computeCosts(rendererCapabilities[rendererIndex], trackGroup);
            // The post-increment yields the next free position in that slot and advances its count
            // in the same step.
            int count = kindMaxCosts[rendererIndex]++;
            rendererTrackGroups[rendererIndex][count] = trackGroup;
            rendererPlanCosts[rendererIndex][count] = trackCosts;
        }

        GroupArray[] rendererGroups =
                new GroupArray[rendererCapabilities.length];
        String[] names = new String[rendererCapabilities.length];
        int[] slots = new int[rendererCapabilities.length];
        for (int i = 0; i < rendererCapabilities.length; i++) {
            // Trims each renderer's arrays down to the groups it actually received, so the
            // GroupArray and cost rows have matching lengths.
            int rendererTrackGroupCount = kindMaxCosts[i];
            rendererGroups[i] =
                    new GroupArray(
                            CommonUtils.copyPrefix(rendererTrackGroups[i], rendererTrackGroupCount));
            rendererPlanCosts[i] =
                    CommonUtils.copyPrefix(rendererPlanCosts[i], rendererTrackGroupCount);
            names[i] = rendererCapabilities[i].getName();
            slots[i] = rendererCapabilities[i].getTrackType();
        }
        // The count in the last slot sizes the fallback group array.
        int planCount = kindMaxCosts[rendererCapabilities.length];
        GroupArray fallback =
                new GroupArray(
                        CommonUtils.copyPrefix(rendererTrackGroups[rendererCapabilities.length], planCount));
        // Argument order differs from field order: kinds fills maxCosts and rendererPlanCosts
        // fills costs.
        BindingSpec bindingSpec = new BindingSpec(names, slots,
                rendererGroups, kinds, rendererPlanCosts, fallback
        );
        // The subclass returns per-renderer setups and track choices; the choices also mark the
        // selected tracks in the summary.
        Pair<RendererSetup[], TrackChoice[]> match =
                resolveMatches(bindingSpec, rendererPlanCosts, kinds, periodId, timeline);
        GroupSummary ec = buildResolution(match.second,
                bindingSpec);
        return new ResolveResult(match.first, match.second, ec, bindingSpec);
    }

    /**
     * Subclass hook that picks tracks per renderer; rendererPlanCosts and maxCosts are the same
     * array objects held inside bindingSpec.
     */
    protected abstract Pair<RendererSetup[], TrackChoice[]> resolveMatches(BindingSpec bindingSpec, int[][][] rendererPlanCosts,
                                                                                      int[] maxCosts, SourceInfo.PeriodKey periodId, TimelineInfo timeline)
            throws ResolveException;

    /**
     * Returns whatever setData last stored, possibly null.
     */
    @MaybeNull
    public final BindingSpec getBinding() {
        return binding;
    }
}
