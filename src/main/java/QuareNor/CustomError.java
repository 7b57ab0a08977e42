package QuareNor;

/**
 * Thrown when the bot fails to store what it learned or to choose an answer.
 */
public class CustomError extends Exception {

    public CustomError(String message) {
        super(message);
    }
}
