package it.qualebex.qualebex.ui.listener;

public interface BottomSearchSheetListener {
}
