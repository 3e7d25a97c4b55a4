package it.qualebex.qualebex.ui.utils.span;

public class CharacterImageSpan {
}
