package it.qualebex.qualebex.dataModels;

public class UserModel {
}
