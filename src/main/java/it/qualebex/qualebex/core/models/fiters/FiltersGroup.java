package it.qualebex.qualebex.core.models.fiters;

public class FiltersGroup {
}
