package app.ui;

/**
 * Loads a comment context; its mappers take it as their source.
 */
public class CommentContextBuilder {
}
