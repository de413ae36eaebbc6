package app.ui;

/**
 * Loads a reply stream; its mappers take it as their source.
 */
public class ReplyStreamBuilder {
}
