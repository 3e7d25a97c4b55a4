package it.qualebex.qualebex.core.controllers;

public class NotificationsCtrl {
}
