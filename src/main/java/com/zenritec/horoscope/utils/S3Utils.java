/*
 * Builds one S3 TransferUtility on first use and hands the same instance to every caller. An
 * identity client with anonymous credentials obtains Cognito credentials from the identity pool,
 * and the S3 client signs its requests with them.
 */
package com.zenritec.horoscope.utils;

import android.content.Context;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;

/**
 * One TransferUtility for S3 uploads, built like ImageUploader's.
 */
public class S3Utils {
    private static TransferUtility transferUtility;

    /**
     * Synchronized so that two threads calling for the first time at once cannot build two
     * instances. The application context is kept rather than the caller's, so the cached utility
     * holds no activity.
     */
    public static synchronized TransferUtility getTransferUtility(Context context) {
        if (transferUtility == null) {
            Context appContext = context.getApplicationContext();
            AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
            // When the "horoscope.server" system property is set, both endpoints take it;
            // otherwise each uses the public default host.
            identityClient.setEndpoint(System.getProperty("horoscope.server", "cognito-identity.us-east-1.amazonaws.com"));
            CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(appContext, null, "us-east-1:YOUR-IDENTITY-POOL-ID", null, null, identityClient, null);
            AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider, new ClientConfiguration());
            s3Client.setEndpoint(System.getProperty("horoscope.server", "s3.amazonaws.com"));
            transferUtility = TransferUtility.builder().s3Client(s3Client).context(appContext).build();
        }
        return transferUtility;
    }
}
