/*
 * Holds a fixed table of string pairs and exposes it as a map from each row's position to an
 * Android Pair. The pairs live in one static two-dimensional array shared by all instances. Each
 * construction walks that array once and fills a fresh map owned by the instance. Callers create
 * an instance first, then read keyPairMap by integer index, which is the only way in since the
 * array itself is private.
 */
package com.dalnorix.library.encrypt;

import android.util.Pair;

import java.util.HashMap;

/**
 * Package-private and final, so it can only be used from within com.dalnorix.library.encrypt and
 * cannot be subclassed.
 */
final class KeyPairTable {
    // Each entry holds a private key followed by a public key, both Base64-encoded
    private final static String[][] keyPairs = {
            {
                    "PRIVATE_KEY_PLACEHOLDER_0",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhADRb102jT0Yos/YiUdG+9EJ5ChvZ0Va4E2Y" +
                            "t+ojHJurRb0TXXNsaNYjHrMKQPciGajEsW8yrOwxAb5keVuqAkATIkRSNVRcYb5SVLUNseNB" +
                            "+TUFOhQfTU5MVh5UQPsKlwYAlaMmpBY3rgFXe19vFnC5P6DHbKN+mX8nqk+XX5vVdPtuJQID" +
                            "AQAB"
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_1",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhADg8BW5e0K/MH4zqLKbEdpphDKm9JTZDRAe" +
                            "mAa2ArzMJeuOtHiPAxrZUgfrE+l6mfx5jgpPlv79/Pifitq8N0xcMsp6eaed+9Z6IvMhs8WY" +
                            "pwxMbM0RNlSIYufs4mi02umkFtnCNcO8sBB5/4EDHJBRwoNXSV7rTMBVAeLZymAAr3rTPwID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_2",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhADR6YQdrG0KlVw/pU3uYGD8IqEPsBqcd8pe" +
                            "x1dfIw/Pxh4f4UiP2QbgfC8rKIWSgE3BDmjrYsqH8wl35F/CGBoBYCzo4BdhFzUZpGJpjWZO" +
                            "kAuhD/sT2wl9OR8EpTmWXoUaPqqi+k9SzhgMDFHMTTdldeKAwx/SWk3o5KR2Gi3hVJ6bvQID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_3",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhACzim+yJRheNfYCOBQJSZWii5L2jlaq24YO" +
                            "B1RCygoCQ4vhjkHZ4WP0LJCmRGSvcfST2xS/F4+d4AEgmFFDzNvlC3b4uGSgRuQxdIV+MIe8" +
                            "gmocXVxsF9/Qqm6cI1X6FJ6NJ5sXSgYNctXQlAahTpDysKW6Tx/v4f1Dx6mnzGo3ypCSKQID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_4",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhADWTOobd6OcRNahCEUP/29/Nks2L3pGWEdP" +
                            "/oVM/TBFYUxMKIEZv3UTDU7k2d9MTEonq+DxkNgT0ZVkb6PjdtNG31rNvx51w6CULmpNjNYv" +
                            "JhJxtlCgHwsaOIoJxvQ86pAaNOHNabiJdzmkw2+PIMrPQQACaXu/Gp6W3i6XlxNTaXQ1NQID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_5",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhAC5pMcSwMApugzgHmxM+MvamJXfyXVSMGrr" +
                            "4EpbbilCuTdkT4I9m/7YaUqjUmh6Z1N8OgPCw+mwflAbOaGf9Qn1Oy+xaRqbWL22ZypsGGOZ" +
                            "Rn5+pSAva70O6VCSWoBfOFDsKvM6oMvyIZPOrLaMM8lS8Gwbrx3v2OfY5KpOZnH+HQ9B1wID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_6",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhADvCqGHJFb+BsjnZoBuKchBU5OQCyWLBhJA" +
                            "pAb98S5Mi/tmM/6CXSwmymqmnvjsFwBjyxKqRMmpV6nkR3jr50b3E5iOgm0DNTQsn2N/Ihqq" +
                            "I9NAbY1L/J+9JilhaxQ52uIkwGJ0Ye/fAd+9x+IYGttUrThro7V+/74D9Glhde/CmuMeBQID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_7",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhADTE5clwITRiyJ1BDIn6CO/BUmkWAl8/Sn8" +
                            "u00h6Zu0cqmYqnybqpNydwkcZ9LKGEZiDw5cmjZ1c+s6Buzncd2hBVOiEyox/UTE4M9mDvsy" +
                            "to1HejGU67yEivFYzFowwjzPdLwVscd+I3yjT1ftNrSqHZEIRSHBgJkRMc9NmpNm9CUuSQID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_8",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhADIAKOw2urflcCwEfihA08Ukudu9SUP0oXP" +
                            "8ykETvL6NC5tmWQh5GQBEei1EQzx9KhJG7rHRiudeZQp8wlcIByeYfdOOcUsFhi/VeqMkT5A" +
                            "gTlm/+MOWLPNFkow5KIqD1i5wWJFnH1NWGfh9wbGXG7wkggyzXwrZGxJ4NgtQtDx5WF82wID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_9",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhAC2Rnb1M3TAu9W8xyKV9G4J08zClX569jcw" +
                            "+qGP6iyJ5Cpcjnpw9Y1dLqlzjD5jdg8EOjH2sxGbYBK8cI+ftVdREEezgopYlVftu9oYYuWP" +
                            "S3VE9BMRdXyL4xqoJ/McdsUo4SSf0Xptk9x8QqNGdHyagylHaENDzCtrcUTUiAjelb5dqQID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_10",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhADukLQKq9aaV93/Xg+t/Jv0kw6kgaf0vlcD" +
                            "pueL9pfrHZUt4iIxOND8TaXdegCOhbTRYJYsHLdG27ZPHjSGkD/Xp+hXmL+qFxL0K/xGeBOY" +
                            "ifq6Az4bsCor/hKVFDAQE1AUg3db1fLRFZefjfAfp+zzUfszDzLYvPDuemnJOckJ8lMc0QID" +
                            "AQAB",
            },
            {
                    "PRIVATE_KEY_PLACEHOLDER_11",
                    "MIGiMA0GCSqGSIb3DQEBAQUAA4GQADCBjAKBhADX4rfdMhJQLCf1M+ObLGjzdDTH7WbchZEc" +
                            "aLjJyicKJtGlnn3Dy/HZapX0qj5Y3irCaLkl7T+VOAc8857AeUdJLlJhGhpm0LmyYCnyTpX7" +
                            "i4HGLak+9rvuOjZqlsb95060l2UBiIdDCZtP9kJ5t2g7Y8Rh9zK3Yo4CZcvBeEbuYmploQID" +
                            "AQAB",
            }
    };


    /**
     * Keys run from 0 to keyPairs.length - 1, which here is 0 through 11 for the twelve rows, and
     * get with any other key returns null. The field is public and non-final, so callers can
     * replace or change the map after construction, and such changes never reach the static array.
     */
    public HashMap<Integer, Pair<String, String>> keyPairMap;

    /**
     * Every call repeats the full pass over the array, so building many instances repeats the work
     * and gives each its own independent map.
     */
    public KeyPairTable() {
        // The map is created before the loop, so the field is never null once construction
        // finishes. If the array had no rows, the map would simply stay empty.
        keyPairMap = new HashMap<>();
        // The loop counter i becomes the map key, so keys follow the order of the rows above.
        // Reordering or inserting rows changes which pair a caller receives for a given number.
        for (int i = 0; i < keyPairs.length; i++) {
            // Column 0 goes to Pair.first and column 1 to Pair.second, so for i = 3 the pair holds
            // keyPairs[3][0] as first and keyPairs[3][1] as second. Every row needs at least two
            // elements, or this line throws ArrayIndexOutOfBoundsException. The strings are stored
            // as they stand, with no decoding here.
            keyPairMap.put(i, Pair.create(keyPairs[i][0], keyPairs[i][1]));
        }
    }


}
