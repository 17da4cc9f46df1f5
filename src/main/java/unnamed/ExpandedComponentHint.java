/*
 * Extends an expandable component with a getter and setter for an expanded-view resource id hint.
 */
package unnamed;

public interface ExpandedComponentHint extends ExpandableComponent {
    @ResourceId
    int getExpandedComponentIdHint();

    void setExpandedComponentIdHint(@ResourceId int idRes);
}
