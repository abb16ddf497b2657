package vodafone.menion.android.smartmaps.gui;

import vodafone.menion.android.smartmaps.gui.extensions.DragAndDropListener;
import vodafone.menion.android.smartmaps.utils.AppContext;
import vodafone.menion.android.smartmaps.utils.Logger;

class PlannerDragListener implements DragAndDropListener {
    final PlannerScreen plannerScreen;

    PlannerDragListener(PlannerScreen plannerScreen) {
        this.plannerScreen = plannerScreen;
    }

    @Override
    public void onDrop(int dragPosition, int dropPosition) {
        Logger.error("PlannerScreen", "drop(" + dragPosition + ", " + dropPosition + ")");
        // Moves the plan point from dragPosition to dropPosition, then redraws. onDragMove only logs,
        // so the plan changes only on drop.
        AppContext.getPlannerContent().movePoint(dragPosition, dropPosition);
        this.plannerScreen.refreshList(true);
    }

    @Override
    public void onDragMove(int dragPosition, int dropPosition) {
        Logger.error("PlannerScreen", "drag(" + dragPosition + ", " + dropPosition + ")");
    }
}
