/*
 * Performs an elliptic-curve Diffie-Hellman exchange. generateKeyPair creates a local key pair on
 * a named curve, and encodePublicKey turns its public key into Base64 text. deriveSharedKey takes
 * the peer's Base64 key and returns a 16-character string cut from the Base64 of the agreed
 * secret. The peer point is rebuilt with the local key's curve parameters, so both sides must use
 * the same curve, and agreement runs on a new BouncyCastle provider instance.
 */
package crypto;

import android.util.Base64;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class EcdhUtil {

    /**
     * Decodes the peer key to raw coordinate bytes, agrees the secret with the local private key,
     * and returns the first 16 characters of its Base64 form. Any failure inside the try is
     * wrapped in an IllegalStateException, so keyStr is never null at the substring.
     */
    public static String deriveSharedKey(KeyPair keyPair, String remotePublicKey) {
        String keyStr = null;
        try {
            byte[] dbPubKeyBuff = Base64.decode(remotePublicKey, Base64.DEFAULT);
            ECPublicKey peerPubKey = decodePublicKey(
                    ((ECPublicKey) keyPair.getPublic()).getParams(),
                    dbPubKeyBuff
            );
            byte[] keyBuff = agreeSecret(keyPair.getPrivate(), peerPubKey);
            keyStr = Base64.encodeToString(keyBuff, Base64.DEFAULT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return keyStr.substring(0, 16);
    }

    public static String encodePublicKey(PublicKey publicKey) {
        byte[] pubKeyBuff = Base64.encode(publicKey.getEncoded(), Base64.DEFAULT);
        String key = new String(pubKeyBuff);
        // Drops the first 32 characters of the Base64 text and returns the rest.
        return key.substring(32);
    }

    private static ECPublicKey decodePublicKey(ECParameterSpec ecSpec, byte[] keyBuf)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        ECPublicKey key = null;
        // Coordinate width in bytes comes from the curve order's bit length: a 128-bit order gives
        // 16, so x is read from bytes 0 to 15 and y from 16 to 31, with pos advancing inside each
        // copyOfRange call.
        int edge = ecSpec.getOrder().bitLength() / 8;

        int pos = 0;
        BigInteger x = new BigInteger(1, Arrays.copyOfRange(keyBuf, pos, pos += edge));
        BigInteger y = new BigInteger(1, Arrays.copyOfRange(keyBuf, pos, pos += edge));
        ECPoint ECpoint = new ECPoint(x, y);
        ECPublicKeySpec pubKeySpec = new ECPublicKeySpec(ECpoint, ecSpec);

        KeyFactory keyFactory = KeyFactory.getInstance("EC");
        key = (ECPublicKey) keyFactory.generatePublic(pubKeySpec);

        return key;
    }

    private static byte[] agreeSecret(PrivateKey selfPrivateKey, PublicKey partnerPublicKey)
            throws InvalidKeyException, NoSuchAlgorithmException {

        KeyAgreement keyAgree = KeyAgreement.getInstance("ECDH", new BouncyCastleProvider());
        keyAgree.init(selfPrivateKey);
        keyAgree.doPhase(partnerPublicKey, true);
        return keyAgree.generateSecret();
    }

    /**
     * Any exception leaves keyPair null, and null is returned; passing that null to
     * deriveSharedKey ends in an IllegalStateException.
     */
    public static KeyPair generateKeyPair() {
        KeyPair keyPair = null;
        try {
            ECGenParameterSpec ecParam = new ECGenParameterSpec("secp128r1");
            KeyPairGenerator generator = KeyPairGenerator.getInstance("ECDH", new BouncyCastleProvider());
            generator.initialize(ecParam);
            keyPair = generator.generateKeyPair();
        } catch (Exception e) {
        }
        return keyPair;
    }

}
