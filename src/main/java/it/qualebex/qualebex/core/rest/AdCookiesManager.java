package it.qualebex.qualebex.core.rest;

public class AdCookiesManager {
}
