package it.qualebex.qualebex.ui.utils.touchhelper;

public class RecyclerTouchHelper {
}
