package it.qualebex.qualebex.ui.utils;

public class AnimationEndListener {
}
