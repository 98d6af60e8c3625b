/*
 * Unchecked exception that Spring answers with HTTP 404, through its ResponseStatus annotation,
 * when a handler throws it.
 */
package pl.edu.sybeto.pci.web.user.exception;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ResponseStatus;

@ResponseStatus(value = HttpStatus.NOT_FOUND)
public class ResourceNotFoundException extends RuntimeException {

    public ResourceNotFoundException(String message) {
        super(message);
    }
}
