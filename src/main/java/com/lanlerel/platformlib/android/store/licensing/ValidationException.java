package com.lanlerel.platformlib.android.store.licensing;

/**
 * A generic exception thrown by an {@link Obfuscator}.
 */
public class ValidationException extends Exception
{
    /**
     * Fixed serialization version; change it only if the serialized form changes.
     */
    private static final long serialVersionUID = 1L;

    public ValidationException()
    {
        super();
    }

    public ValidationException(String s)
    {
        super(s);
    }
}
