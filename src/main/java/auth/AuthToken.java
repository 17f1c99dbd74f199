/*
 * Mutable holder that pairs a token string and a user id with its kind; each kind constant carries
 * a string equal to its own name.
 */
package auth;

public class AuthToken {
    public String token;
    public String userId;
    public TokenKind kind;

    public AuthToken(String token, String userId, TokenKind kind) {
        this.token = token;
        this.userId = userId;
        this.kind = kind;
    }

    public enum TokenKind {
        ticket("ticket"),
        password("password");

        private final String value;

        TokenKind(String value) {
            this.value = value;
        }
    }
}
