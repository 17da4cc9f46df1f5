package unnamed;

import java.util.List;

/**
 * An express order's tracking: its steps, newest first.
 */
public class ExpressProgress {

    private List<Step> traces;

    public List<Step> getTraces() {
        return traces;
    }

    public static class Step {
        private String description;
        private String time;
        private String status;

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
