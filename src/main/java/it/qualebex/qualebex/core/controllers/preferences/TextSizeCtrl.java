package it.qualebex.qualebex.core.controllers.preferences;

public class TextSizeCtrl {
}
