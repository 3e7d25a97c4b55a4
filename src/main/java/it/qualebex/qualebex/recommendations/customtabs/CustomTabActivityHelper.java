package it.qualebex.qualebex.recommendations.customtabs;

public class CustomTabActivityHelper {
}
