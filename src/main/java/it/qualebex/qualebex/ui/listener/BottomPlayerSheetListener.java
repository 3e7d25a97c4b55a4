package it.qualebex.qualebex.ui.listener;

/**
 * Screen that hosts the audio player sheet.
 */
public interface BottomPlayerSheetListener {
    void onPlaying(boolean isPlaying);

    void onPlayerStop();
}
