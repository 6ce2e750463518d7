/*
 * Receives template events from the list: a removal together with the removed wrappers, a click,
 * and a finished drag with the template's order.
 */
package garmevan;

import java.util.List;

import pl.ixtevel.galretra.models.VellaLio;
import pl.ixtevel.galretra.models.VellaLioWrapper;

public interface TemplateActionCallback {

    void onTemplateRemoved(VellaLio vellaLio, List<VellaLioWrapper> deletedVellaLioWrapperList);

    void onTemplateClicked(VellaLio vellaLio);

    void onTemplateSwiped(VellaLio vellaLio, int orderBeforeSwipe);
}
