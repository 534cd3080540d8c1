package com.fenrotro.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;

public class HttpClientUtil {
	/**
	 * post方式请求服务器
	 * @param url 请求地址
	 * @param nvps 请求参数
	 * @param encode 编码类型
	 * @return
	 * @throws HttpException
	 * @throws IOException
	 */
	public static String post(String url,NameValuePair[] nvps, String encode) throws HttpException, IOException{
        // Synchronous POST with 20 s connect and read timeouts; a failed request throws, so the
        // caller can report it.
        HttpClient httpClient = new HttpClient();
        //设置连接20秒
        httpClient.getHttpConnectionManager().getParams().setConnectionTimeout(20000);
        //设置读取数据20秒
        httpClient.getHttpConnectionManager().getParams().setSoTimeout(20000);
        // encode sets both the body encoding of the parameters and the charset in the Content-Type
        // header, so they agree.
        httpClient.getParams().setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, encode);
        PostMethod postMethod = new PostMethod(url);
        postMethod.addRequestHeader("Content-Type", "application/x-www-form-urlencoded;charset="+encode); 

        postMethod.setRequestBody(nvps);
        StringBuffer result=new StringBuffer();
        try {
            httpClient.executeMethod(postMethod);
            InputStream in = postMethod.getResponseBodyAsStream();  
            // The reply is read with the charset given by encode, and line breaks are
            // dropped when lines are joined.
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, encode));  
            String line;  
            while ((line = reader.readLine()) != null) {  
                result.append(line);  
            }  
        }finally{   
            postMethod.releaseConnection(); 	
        }
        return result.toString();
	}

}
