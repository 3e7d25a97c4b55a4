package it.qualebex.qualebex.ui.utils.verticalviewpager;

public class VerticalPageSensibility {
}
