package app.ui;

/**
 * Loads questions and answers; its mappers take it as their source.
 */
public class QuestionAndAnswerRepository {
}
