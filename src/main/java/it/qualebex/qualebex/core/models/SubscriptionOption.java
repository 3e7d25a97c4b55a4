package it.qualebex.qualebex.core.models;

public class SubscriptionOption {
}
