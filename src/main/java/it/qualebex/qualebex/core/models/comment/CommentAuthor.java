package it.qualebex.qualebex.core.models.comment;

public class CommentAuthor {
}
