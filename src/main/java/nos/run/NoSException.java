package nos.run;

/**
 * Checked failure of formula evaluation; declares no fields or message.
 */
public class NoSException extends Exception  {
}

//  fin NoSException
