/*
 * Enforces applet, script and agent restrictions as the JVM's security manager. Every check enters
 * through checkPermission, which sends AllPermission straight to the superclass and denies exitVM
 * outright. It then skips the remaining checks for privileged script frames or when no class
 * loader is found on the stack, and otherwise hands the permission to a handler for its type.
 * Handlers deny outright through failSecurity or defer to maybeFailSecurity, which asks the native
 * layer (prompting through a shared AppletSecurityContext for applets) or runs a reflective ECL
 * check on Domino classes found at class load. Network checks map hosts to security domains that
 * reset() builds from system properties and caches per host.
 */
package COM.ibm.JEmpower.applet;

import java.awt.AWTPermission;
import java.io.File;
import java.io.FilePermission;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.SocketPermission;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.AllPermission;
import java.security.CodeSource;
import java.security.Permission;
import java.security.PrivilegedAction;
import java.security.SecurityPermission;
import java.security.cert.Certificate;
import java.util.Hashtable;
import java.util.PropertyPermission;
import java.util.StringTokenizer;

import lotus.domino.Trace;

import sun.misc.Cache;

/**
 * Overrides the SecurityManager permission hooks; per-instance state is the domain table, the
 * protocol whitelist, the host cache, two reentrancy flags and the set of quiet threads.
 */
public class AppletSecurity extends SecurityManager
{
	private final Trace t = new Trace(AppletSecurity.class);
    // Network modes of a security domain
   static final int NETWORK_NONE          = 1;
   static final int NETWORK_HOST          = 2;
   static final int NETWORK_UNRESTRICTED  = 3;
   /**
    * checkConnect allows a connection in this mode only when source and destination hosts resolve
    * through domainForHost to the very same domain object.
    */
   static final int NETWORK_DOMAIN        = 4;
   /**
    * checkEnabled denies outright for this mode, and checkConnect treats it like NETWORK_NONE.
    */
   static final int NETWORK_DISABLE	      = 5;

   // Codes for the types of security violations
   static final String SECURITY_CODE_CLASSLOADER  = "1|classloader";
   /**
    * Each code is "number|key": maybeFailSecurity parses the number before '|' as the flag sent to
    * native code and uses the key after it to look up the message. checkECL and maybeFailSecurity
    * compare against SECURITY_CODE_EXIT by reference, so callers must pass these constants, not
    * equal strings.
    */
   static final String SECURITY_CODE_THREAD       = "2|thread";
   static final String SECURITY_CODE_THREADGROUP  = "3|threadgroup";
   static final String SECURITY_CODE_EXIT         = "4|exit";
   static final String SECURITY_CODE_EXEC         = "5|exec";
   static final String SECURITY_CODE_LINK         = "6|link";
   static final String SECURITY_CODE_PROPERTIES   = "7|properties";
   static final String SECURITY_CODE_PROPERTY     = "8|property";
   static final String SECURITY_CODE_FILE_READ    = "9|file.read";
   static final String SECURITY_CODE_FILE_WRITE   = "10|file.write";
   static final String SECURITY_CODE_FD_READ      = "11|fd.read";
   static final String SECURITY_CODE_FD_WRITE     = "12|fd.write";
   static final String SECURITY_CODE_SOCKET_LISTEN   = "13|socket.listen";
   static final String SECURITY_CODE_SOCKET_ACCEPT   = "14|socket.accept";
   static final String SECURITY_CODE_SOCKET_CONNECT  = "15|socket.connect";
   static final String SECURITY_CODE_PROTOCOL     = "16|protocol";
   static final String SECURITY_CODE_PACKAGE      = "17|package";
   static final String SECURITY_CODE_DEFINITION   = "18|definition";
   static final String SECURITY_CODE_FACTORY      = "19|factory";
   static final String SECURITY_CODE_SOCKET_CONNECT_NODNS  = "20|socket.connect.nodns";
   static final String SECURITY_CODE_SOCKET_CONNECT_NODNSNOTRUST  = "21|socket.connect.nodnsnotrust";
   static final String SECURITY_CODE_MEMBER       = "22|member";
   static final String SECURITY_CODE_PRINTJOB     = "23|printjob";
   static final String SECURITY_CODE_CLIPBOARD    = "24|clipboard";
   static final String SECURITY_CODE_AWTEVENTQUEUE = "25|awteventqueue";
   static final String SECURITY_CODE_FILE_DELETE  = "26|file.delete";
   static final String SECURITY_CODE_TOPLEVELWINDOW = "27|toplevelwindow";

    /**
     * The inclusive port range used when a socket permission names no port, "*" or an unparsable
     * port.
     */
    private static final int PORT_MIN               = 0;
    private static final int PORT_MAX               = 65535;

    /**
     * Null means any protocol is allowed; otherwise only names present as keys (with empty-string
     * values) pass the protocol checks.
     */
    private Hashtable allowedProtocols;
    /**
     * Built by reset() from the domains property; the extra last entry, made from null, is always
     * present and is tried last by domainForHost.
     */
    private AppletSecurityDomain[] domains;

    /**
     * Maps a host name to the domain domainForHost chose for it; reset() replaces it, so changed
     * domain settings apply from then on.
     */
    private Cache hostDomains;   
    /**
     * Reentrancy guard: the DNS lookups in checkConnect can trigger nested socket permission
     * checks that lead back into checkConnect, and the nested call returns at once while this is
     * true.
     */
    private boolean isInCheckConnect = false;
    /**
     * Set while the stack is being printed, so a permission check triggered by that printing sees
     * an immediate true instead of recursing.
     */
    private boolean isCheckingStackForDoPrivilegedFrame = false;
    /**
     * Threads marked quiet, keyed by themselves; maybeFailSecurity denies a quiet applet thread at
     * once instead of prompting.
     */
    private Hashtable quietSecurityThreads;

    /**
     * Turns the key after '|' in a security code, plus up to two parameters, into the exception
     * message.
     */
    private static AppletMessageHandler amh = new AppletMessageHandler("appletsecurity");

    /**
     * When true, IsInSameDirectoryAsApplet prints the JAR URLs it compares.
     */
    public static boolean debug = false;

    // Classes used by the security manager
    private static Class agentInfoClass;
    /**
     * Reflective handles stay null when the class or method cannot be found, because klass and
     * method swallow their exceptions.
     */
    private static Method agentInfo_checkECL;
    
    private static Class agentThreadGroupClass;
    private static Method agentThreadGroup_getAgentInfo;
    
    private static Class javaConnectLoaderClass;
    private static Method javaConnectLoader_checkECL;
    
    // Look up the Domino classes used by this implementation of the
    // security manager.
    static {
      	// Matches the (int, int, String) signature that checkECL invokes: two ECL flags and the
      	// message.
      	Class agentInfo_checkECL_args[] = {
      	    Integer.TYPE, Integer.TYPE, "".getClass()
      	};
     	// If the class is missing, klass returns null, the getMethod call inside method then
     	// throws on null and is caught, so the Method is null as well.
     	agentInfoClass = klass("lotus.domino.AgentInfo");
        agentInfo_checkECL = method(agentInfoClass, "checkECL",
      				    agentInfo_checkECL_args);

	agentThreadGroupClass = klass("lotus.notes.AgentThreadGroup");
        agentThreadGroup_getAgentInfo =
	    method(agentThreadGroupClass, "getAgentInfo", null);

	Class javaConnectLoader_checkECL_args[] = {
	    Integer.TYPE, Integer.TYPE, "".getClass()
	};
	javaConnectLoaderClass = klass("lotus.domino.JavaConnectLoader");
        javaConnectLoader_checkECL =
	    method(javaConnectLoaderClass, "checkECL",
		   javaConnectLoader_checkECL_args);
    }

    /**
     * Returns null instead of throwing on any lookup failure, leaving only a trace entry.
     */
    private static Class klass(String className)
    {
       Trace.TRACE_MSG(AppletSecurity.class, "klass (%s)", className);
    	try {
            return Class.forName(className);
	} catch (Exception e) {
     Trace.TRACE_MSG(AppletSecurity.class, "klass exception", e);
            return null;
	}
    }
    
    /**
     * Public methods only, since getMethod is used; any failure, including a null class, yields
     * null.
     */
    private static Method method(Class klass, String methodName,
                    Class argumentTypes[]) {
        Trace.TRACE_MSG(AppletSecurity.class, "method (%s %s)", klass, methodName);
    	try {
            return klass.getMethod(methodName, argumentTypes);
	} catch (Exception e) {
     Trace.TRACE_MSG(AppletSecurity.class, "method exception", e);
            return null;
	}
    }       

    /**
     * Native hooks: the two ECL flag functions turn an action number into the arguments of the
     * Domino checkECL methods.
     */
    private native int getECLFlag1( int value );
    private native int getECLFlag2( int value );
    /**
     * With hwnds of -1 (script path) the boolean result is the verdict; on the applet path the
     * result is ignored and the answer is read from the security context instead.
     */
    private native boolean pCheckSecurity( int hwnd, int embeddingHwnd, int securityCode, String msg);
    private native boolean pIsInJavaScript();

    public AppletSecurity() {
      t.TRACE_MSG("AppletSecurity()");
        // The quiet-thread table is created before reset() and is not cleared by it.
        quietSecurityThreads = new Hashtable();
        reset();
    }

    /**
     * Property values are split on whitespace; for example "a b" yields domains of length 3, two
     * parsed entries plus the null entry.
     */
    public void reset() {
        t.TRACE_MSG("reset");
        hostDomains= new Cache();

        StringTokenizer stk = new StringTokenizer(
            System.getProperty("appletviewer.security.domains", ""));

        int n = stk.countTokens();

        // The extra slot guarantees at least one domain even when the property is absent or empty.
        domains = new AppletSecurityDomain[n + 1];

        for (int i = 0; i < n; i++) {
            domains[i] = new AppletSecurityDomain(stk.nextToken());
        }

        domains[n] = new AppletSecurityDomain(null);

        // Absent means unrestricted (null table); present but empty gives an empty table, so every
        // protocol check goes to maybeFailSecurity.
        String protocols = System.getProperty("appletviewer.security.protocols");
        if (protocols != null) {
            allowedProtocols = new Hashtable();
            StringTokenizer strTok = new StringTokenizer(protocols);
            while (strTok.hasMoreTokens()) {
                allowedProtocols.put(strTok.nextToken(), "");
            }
        } else {
        	allowedProtocols = null;
        }
    }

    // Finds the agent info of the nearest enclosing agent thread group.
    private Object agentInfo() {
       t.TRACE_MSG("agentInfo");
    	if (agentThreadGroupClass == null || agentThreadGroup_getAgentInfo == null)
    	    return null;
    	// Walks from the current thread's group up through its parents and stops at the first
    	// agent thread group.
    	ThreadGroup tg = Thread.currentThread().getThreadGroup();
    	while (tg != null) {
    	    if (agentThreadGroupClass.isInstance(tg)) {
                try {
    		    // A failed invocation returns null at once rather than trying groups further up.
    		    return agentThreadGroup_getAgentInfo.invoke(tg, null);
		} catch (Exception e) {
		    return null;
		}
	    }

    	    tg = tg.getParent();
	}

    	return null;
    }

    private ClassLoader javaConnectLoader()
    {
       t.TRACE_MSG("javaConnectLoader");
    	// Only the thread's context class loader itself is tested, not its parents.
    	if (javaConnectLoaderClass == null)
    	    return null;

    	ClassLoader cl = Thread.currentThread().getContextClassLoader();
    	if (cl == null)
    	    return null;

    	if (javaConnectLoaderClass.isInstance(cl))
    	    return cl;

    	return null;
    }

    private AppletClassLoader appletClassLoader()
    {
      // Uses the loader SecurityManager.currentClassLoader reports for the calling stack, so
      // results depend on which code is running at the time of the check.
      ClassLoader cl = currentClassLoader();
      t.TRACE_MSG("appletClassLoader", cl);
        if ( (cl != null) && (cl instanceof AppletClassLoader))
            return (AppletClassLoader) cl;

        return null;
    }

    private AppletResourceLoader appletResourceLoader() {
        AppletClassLoader acl = appletClassLoader();
        // Null when no applet class loader is on the stack.
        return acl != null ? acl.resources : null;
    }

    private boolean isPrivelegedPort(int port) {
        // True for ports 1 through 1023: 80 gives true, while 0 and 1024 give false.
        return (PORT_MIN < port) && (port < 1024);
    }
    
    public int getAppletWindowHwnd() {
        // Stays 0 when no applet loader or security context is found.
        int hwnd = 0;
        AppletClassLoader clAppletClassLoader = appletClassLoader();
        if ( clAppletClassLoader != null ) {
				AppletSecurityContext securityContext =
						AppletGroup.getAppletSecurityContext( clAppletClassLoader );
            if ( securityContext != null ) {
                 hwnd = securityContext.getID();    
            }    
        } 
        return hwnd;  
    }
    
    /**
     * Swaps the inherited inCheck flag and returns the old value so callers can restore it in a
     * finally block, as checkConnect does around DNS lookups.
     */
    public boolean setInCheck(boolean b) {
        boolean save = inCheck;
        inCheck = b;
        return save;
    }
    
    // Keep track of threads marked as quiet.
    public synchronized boolean setCurrentThreadQuiet(boolean newState) {
        // Both put and remove return the previous entry, so the result is true exactly when the
        // thread was quiet before this call.
        Thread key = Thread.currentThread();
        Object o;
        if (newState) {
            o = quietSecurityThreads.put(key, key);
        } else {
            o = quietSecurityThreads.remove(key);     
        }
        return (o != null);
    }

    public synchronized boolean isCurrentThreadQuiet() {
        return quietSecurityThreads.containsKey(Thread.currentThread());
    }
    
    /**
     * A true result from the Domino check means denial, and an exit action is denied whatever the
     * result; any reflective failure, including a null Method or a non-Boolean return, also ends
     * in a SecurityException.
     */
    private void checkECL( Method method, Object obj, String action,
	int flags, String message) {
	Throwable exception=null;
	Object rv=null;
	Integer ecl1, ecl2;
	// The native functions derive two ECL flags from the numeric action code, passed boxed as the
	// first two arguments.
	ecl1 = new Integer(getECLFlag1(flags));
        ecl2 = new Integer(getECLFlag2(flags));
	Object [] args={ecl1, ecl2, message};
        t.TRACE_MSG("checkECL", method, obj, action, message);
	try {
	    rv=method.invoke(obj, args);
        if ( ((Boolean)rv).booleanValue() || (action == SECURITY_CODE_EXIT) ) {
           exception = new SecurityException(message);
        }
	} catch (Exception e) {
	    // a failed ECL check denies the request
	    exception = new SecurityException(message);
	}
    
    if ( exception != null ) {
        t.TRACE_MSG("checkECL generating exception", exception);
        throw (SecurityException) exception;  
    }  
    }
    
    private void failSecurity( String action ) {
        failSecurity( action, null, null );    
    }
    
    private void failSecurity( String action, String param1 ) {
        failSecurity( action, param1, null );    
    }
    
   /**
    * Always throws; for example SECURITY_CODE_EXIT with "0" looks up key "exit" with parameter
    * "0".
    */
   private synchronized void failSecurity( String action, String param1, String param2) {
      t.TRACE_MSG("failSecurity", action, param1, param2);
       String str = action.substring(
                            action.indexOf('|') + 1);
                            
        String msg = amh.getMessage(str, param1, param2);
      t.TRACE_MSG("failSecurity generating exception", msg);
        throw new SecurityException(msg); 
    }
    
    private void maybeFailSecurity( String action ) {
        maybeFailSecurity( action, null, null );    
    }
    
    private void maybeFailSecurity( String action, String param1 ) {
        maybeFailSecurity( action, param1, null );    
    }
    
    /**
     * Decides in order: the script path uses the native verdict; the applet path prompts and
     * waits; then exit is denied; then a JavaConnect loader's ECL check; then an agent's ECL
     * check. If none applies the method returns and the permission is granted.
     */
    private synchronized void maybeFailSecurity(String action, String param1, String param2)
    {
	Throwable exception;
	int hwndSecurityContext = 0;
        int hwndEmbedding = 0;
        t.TRACE_MSG("maybeFailSecurity", action, param1, param2);
	int pos = action.indexOf('|');
	String str = action.substring(pos + 1);
	// For "15|socket.connect" this gives actionflag 15 and key "socket.connect"; a code without
	// '|' would make pos -1 and fail to parse.
	int actionflag=(Integer.valueOf(action.substring(0, pos))).intValue();
	
    String msg = amh.getMessage(str, param1, param2);
		    
    // In script context the native answer is final; false becomes an AppletSecurityException.
    if ( pIsInJavaScript() ) {
        if (!pCheckSecurity(-1,-1, actionflag, msg)) {
            exception = new AppletSecurityException(msg);
      t.TRACE_MSG("maybeFailSecurity generating exception", msg);
            throw (AppletSecurityException) exception;
        }
        return;     
    }
    AppletClassLoader clAppletClassLoader = appletClassLoader();
    if ( clAppletClassLoader != null ) {
         AppletSecurityContext securityContext =
              AppletGroup.getAppletSecurityContext( clAppletClassLoader );
        // A quiet thread or an applet with no security context is denied without prompting.
        if ( securityContext != null && !isCurrentThreadQuiet()) {
            // Locking the context lets only one prompt per applet be outstanding; resetResponse
            // must come first so an earlier answer is not read as this one.
            synchronized( securityContext ) {
                securityContext.resetResponse();
                hwndEmbedding = securityContext.getEmbeddingHwnd();
                hwndSecurityContext = securityContext.getID();
                pCheckSecurity(hwndSecurityContext, hwndEmbedding, 
								actionflag, msg);       
                try {
                     // Polls every 100 ms with no timeout until the user answers; an interruption
                     // while sleeping is treated as a denial.
                     while (!securityContext.isResponseSet() ){
                        Thread.sleep( 100 );  
                     }     
                } catch ( Exception e ) { throw new AppletSecurityException(msg); }
                   // Only a response of 1 grants the request; any other value denies it.
                   if (securityContext.getResponse() != 1)	// no
		    {
			throw new AppletSecurityException(msg);
		     }
            }
        } else {
            throw new AppletSecurityException(msg);
        }

        return;    
    }


    // Reached only outside script and applet code, so exit is denied here before the ECL checks
    // can allow it.
    if (action == SECURITY_CODE_EXIT)		// exit()
      {
        t.TRACE_MSG("maybeFailSecurity generating exception5", msg);
        throw new SecurityException(msg);
      }
	
    ClassLoader cl;
	// A JavaConnect context loader takes precedence over an enclosing agent thread group.
	if ((cl = javaConnectLoader()) != null)
	  {
	    checkECL(javaConnectLoader_checkECL, cl, action, actionflag, msg);
	    return;
	  }
	
	Object ai;
	if ((ai = agentInfo()) != null)
	  {
	    checkECL(agentInfo_checkECL, ai, action, actionflag,  msg);
	    return;
	  }
    }
 
    /**
     * Reads "<name>.applet" with privileges; only a value equal to "true", ignoring case, counts,
     * so "user.home" is readable when "user.home.applet=true" is set.
     */
    private boolean correspondingAppletPropertyDefined( String propertyName ) {
        final String key_applet = propertyName + ".applet";
        final PrivilegedAction getSystemProperty = 
            new PrivilegedAction() {
                public Object run() {
                    return System.getProperty( key_applet );
                }
            };
         return ( new Boolean( (String) AccessController.doPrivileged( getSystemProperty ) ) ).booleanValue();
    }
    
    /**
     * Looks in the cache first, then takes the first domain in array order whose inDomain accepts
     * the host and caches it; returns null when none does.
     */
    private synchronized AppletSecurityDomain domainForHost(String host) {
      t.TRACE_MSG("domainForHost", host);
        AppletSecurityDomain domain = (AppletSecurityDomain)hostDomains.get(host);

        if (domain != null) {
            return domain;
        }

        for (int i = 0; i < domains.length; i++) {
            AppletSecurityDomain tempDomain = domains[i];
            if (tempDomain.inDomain(host)) {
                hostDomains.put(host, tempDomain);
                return tempDomain;
            }
        }
        
        return null;
    }
    
    /**
     * Only applies when the applet's base URL uses the file protocol; any other base, or no applet
     * loader, answers false.
     */
    private boolean IsInSameDirectoryAsApplet( final String file ) {
      t.TRACE_MSG("IsInSameDirectoryAsApplet", file);
        AppletClassLoader clAppletClassLoader = appletClassLoader();
        if ( clAppletClassLoader == null ) {
            return false;
        }
        final URL base = clAppletClassLoader.base;
        
        if ( ( base != null ) && base.getProtocol().equals( "file" ) ) {
            AppletResourceLoader resourceLoader = appletResourceLoader();
            if ( resourceLoader != null ) {
                if (debug) {
                    System.out.println("getInputJarUrl:" +resourceLoader.getInputJarUrl());
                    System.out.println("getJARUrl:" +resourceLoader.getJARUrl());
                    System.out.println("resourceLoader.getInputJarUrl().getProtocol():" +resourceLoader.getInputJarUrl().getProtocol());
                    System.out.println("resourceLoader.getJARUrl().getProtocol():" +resourceLoader.getJARUrl().getProtocol());
                    System.out.println("resourceLoader.getInputJarUrl().getHost() :" +resourceLoader.getInputJarUrl().getHost());
                    System.out.println("resourceLoader.getJARUrl().getHost():" +resourceLoader.getJARUrl().getHost());
                }
                // When both JAR URLs have protocols, the input JAR's code source must imply the
                // JAR's code source (a location-only comparison, as no certificates are given), or
                // the answer is false.
                if ( resourceLoader.getInputJarUrl().getProtocol() != null &&
                     resourceLoader.getJARUrl().getProtocol() != null ) {
                    if ( !(new CodeSource(
                        resourceLoader.getInputJarUrl(), (Certificate[])null)).implies( 
                            new CodeSource( resourceLoader.getJARUrl(), (Certificate[]) null) ) ) {
                        return false;
                    }    
                }
            }
            final PrivilegedAction isFileInSameDirectory = 
                new PrivilegedAction() {
                    public Object run() {
                        Boolean result = Boolean.FALSE;
                        try{
                            // Canonical paths resolve "..", so "/apps/x/../y/f" is compared as
                            // "/apps/y/f" and rejected for base directory "/apps/x".
                            String dir = new File( base.getFile() ).getCanonicalPath();
                            String path = new File( file ).getCanonicalPath();
                            // Appending the separator keeps "/apps/xy/f" from matching base
                            // "/apps/x", while "/apps/x/data/f" matches.
                            if ( path.equals( dir ) || path.startsWith(
                                dir.endsWith( File.separator ) ? dir : dir + File.separator ) ) {
                                    result = Boolean.TRUE; 
                                }
                        } catch ( IOException ioe  ) {
                            return result;    
                        }   
                        return result; // it's a Boolean
                    }
                };   
               
            return ( (Boolean) AccessController.doPrivileged( isFileInSameDirectory )).booleanValue();     
        }
        
        return false;
    }
    
    /**
     * Prints a fresh exception's stack into DoPrivilegedActionWriter and reports its
     * detectedDoPrivilegedString flag; a reentrant call returns true, and any exception gives
     * false.
     */
    private synchronized boolean stackContainsDoPrivilegedFrame() {
    	t.TRACE_MSG("stackContainsDoPrivilegedFrame");
        if ( isCheckingStackForDoPrivilegedFrame ) {
            return true;    
        }    
        isCheckingStackForDoPrivilegedFrame = true;
        // Check if doPrivileged action
        try {     
            DoPrivilegedActionWriter w = new DoPrivilegedActionWriter();
            new Exception().printStackTrace( new PrintWriter( w ) );
            return w.detectedDoPrivilegedString;   
		}catch( Exception e ) { 
       t.TRACE_MSG("stackContainsDoPrivilegedFrame", e);
        return false;}
            finally { isCheckingStackForDoPrivilegedFrame = false; }   
    }
	    
	  /**
	   * Returns true only if checkPermission does not throw; the AWT permission leads to the
	   * toplevelwindow code in maybeFailSecurity.
	   */
	  public boolean checkTopLevelWindow( Object window )
	  {
	    if( window == null )
	      throw new NullPointerException( "window can't be null" );
	    checkPermission( new AWTPermission( "showWindowWithoutWarningBanner" ) );
		  return true;
	  }
	  
    public void checkExec( String cmd ) {
        // Routed through checkFilePermission, where the execute action maps to the exec security
        // code.
        checkPermission( new FilePermission( cmd, "execute" ) );
    }
	
	public void checkCanAccessDominoClasses() {
		// Outside script context Domino classes are not checked here at all.
		if ( pIsInJavaScript() ) {
            checkPackageAccess( "lotus.domino" );
		}	
	}
	  
	  /**
	   * The whitelist check may prompt, but a disabled-network domain fails without prompting; the
	   * host must map to a domain, since the result is dereferenced.
	   */
	  public synchronized void checkEnabled( URL target ) {
		  String protocol = target.getProtocol();
		  if ( allowedProtocols != null && allowedProtocols.get(protocol) == null)
		  {
			   maybeFailSecurity( SECURITY_CODE_PROTOCOL, protocol );
		  }	  
	      String host = target.getHost();
	      AppletSecurityDomain domain = domainForHost( host );
		  if ( domain.networkMode == NETWORK_DISABLE ) {
	        failSecurity( SECURITY_CODE_CLASSLOADER );
		  }
	  }
	  
    public synchronized void checkURLConnect( URL url ) 
    {
		String target;
		// In script context every URL connection asks via maybeFailSecurity, naming only the
		// protocol.
		if ( pIsInJavaScript() ) {
            target = url.getProtocol();
            maybeFailSecurity( SECURITY_CODE_PROTOCOL, target );  
            return;
		}
        AppletClassLoader acl = appletClassLoader();
        // Code not loaded by an applet loader is allowed without further checks.
        if (acl == null)
         return;

        String base = acl.base.getProtocol();
        target = url.getProtocol();
        if (base.equals(target)) {  

            if ( allowedProtocols != null && allowedProtocols.get( base ) == null ) {
            	maybeFailSecurity( SECURITY_CODE_PROTOCOL, target );            
            }
            
            // For network protocols the inherited checkConnect(host, port) runs, which comes back
            // through checkPermission as a SocketPermission and so into checkSocketPermission.
            if (base.equals("http") || base.equals("https") || base.equals("ftp") || base.equals("gopher"))
                checkConnect(url.getHost(), url.getPort());
           else if (base.equals("file")) {
                checkConnect(url.getHost(), url.getPort());

                String basepath = acl.base.getFile();
                String targetpath = url.getFile();

                // A file URL is allowed without prompting only when a path is missing or the
                // target lies in the applet's directory.
                if ((basepath == null) || (targetpath == null) || 
                    IsInSameDirectoryAsApplet(targetpath))
                return;
            }
            else if (base.equals("notes")) {
            	return;
            }
        } // base.equals(target)
        // Reached for a protocol differing from the applet's base, for a same-protocol base other
        // than "notes" or a file target accepted above, and for file targets outside the applet
        // directory.
        maybeFailSecurity(SECURITY_CODE_PROTOCOL, target);
    }

    // Checks the connection, trusting the proxy if the "trustProxy"
    // system property is set.
    private synchronized void checkConnect(String sourceHost, String destHost) {

        // Boolean.getBoolean is true only when the "trustProxy" system property equals "true",
        // ignoring case; it is read with privileges.
        boolean trustProxy= ((Boolean)AccessController.doPrivileged(
                new PrivilegedAction()
		{
		    public Object run()
		    {
	                return Boolean.getBoolean( "trustProxy" ) ?
                        Boolean.TRUE : Boolean.FALSE;
		    }
		})).booleanValue();
	checkConnect(sourceHost, destHost, trustProxy);
    }

    /**
     * Applies the source host's domain mode to a connection to destHost; a denial comes from
     * maybeFailSecurity, and returning normally means the connection is allowed.
     */
    private synchronized void checkConnect(String sourceHost, String destHost, boolean trustProxy) {
     
        // Returns at once for nested calls caused by the lookups below.
        if (isInCheckConnect) {
            return;
        }

        // With neither host named there is nothing to check, so the connection is allowed.
        if (((sourceHost == null) || (sourceHost.length() == 0)) &&
           ((destHost == null) || (destHost.length() == 0))) {
            return;
        }
        
        AppletSecurityDomain domain = domainForHost( sourceHost );

        try {
            // Set inside the try so the finally below always clears it, even when a check throws.
            isInCheckConnect = true;
            switch (domain.networkMode) {
                case NETWORK_UNRESTRICTED:
                    break;
                case NETWORK_DOMAIN:
                    if ( domain != domainForHost(destHost) ) {
                    	maybeFailSecurity(SECURITY_CODE_SOCKET_CONNECT, sourceHost, destHost);
                    }
                    break;
                case NETWORK_DISABLE:
                case NETWORK_NONE:  
                    maybeFailSecurity( SECURITY_CODE_SOCKET_CONNECT, sourceHost, destHost );
                    break;
                case NETWORK_HOST:
					// inCheck stays set during the DNS lookups and is restored by the inner
					// finally, including on the early return.
					boolean oldInCheck = setInCheck(true);
                    try {
	  				// Script code in host mode is asked without any name resolution.
	  				if ( pIsInJavaScript() ) {
						maybeFailSecurity( SECURITY_CODE_SOCKET_CONNECT_NODNSNOTRUST, destHost );  
						return;
	  				}
                        InetAddress destAddr = null;
                        InetAddress sourceAddr = null;
                        
                        if (!sourceHost.equals(destHost)) {
                            try {
                                // resolve destination address
                                destAddr = InetAddress.getByName( destHost );
                                
                                // resolve source address
                                sourceAddr = InetAddress.getByName(sourceHost);
                                
                                // Different names are allowed only when both resolve to equal
                                // addresses, for example two names for the same machine.
                                if (!sourceAddr.equals(destAddr)) {
                                    maybeFailSecurity( SECURITY_CODE_SOCKET_CONNECT, sourceHost, destHost );
                                }
                            } catch (UnknownHostException uhe) {
                                // A null destAddr means the destination lookup failed, so it is
                                // named; otherwise the source lookup failed.
                                maybeFailSecurity( SECURITY_CODE_SOCKET_CONNECT_NODNS, destAddr == null ? destHost : sourceHost );
                            }
                        } else {
                            try {
                                // resolve destination address
                                InetAddress.getByName(destHost);
                            } catch (UnknownHostException uhe) {
                                // When both names match but cannot be resolved, trusting a proxy
                                // allows the connection without asking.
                                if (!trustProxy) {
                                    maybeFailSecurity( SECURITY_CODE_SOCKET_CONNECT_NODNSNOTRUST, destHost );
                                }
                            }
                        }
                        break;
                    } finally {
            			setInCheck( oldInCheck );
                    }
                // Any unknown network mode is treated as a connection to be asked about.
                default:
                	maybeFailSecurity( SECURITY_CODE_SOCKET_CONNECT, sourceHost, destHost );    
            }
        } finally { 
        	isInCheckConnect = false;
        }
    }
    
    private void checkAWTPermission( AWTPermission perm, Object context )
    {
        String name = perm.getName();
        // Clipboard, event queue and banner-free windows are asked about; every other AWT
        // permission goes to the superclass check.
        if ( name.equals( "accessClipboard" ) ) { 
            maybeFailSecurity( SECURITY_CODE_CLIPBOARD );
        } else if ( name.equals( "accessEventQueue" ) ) {
            maybeFailSecurity( SECURITY_CODE_AWTEVENTQUEUE );
        } else if ( name.equals( "showWindowWithoutWarningBanner" ) ) {
            maybeFailSecurity( SECURITY_CODE_TOPLEVELWINDOW );   
            
        } else {
            superDotCheckPermission( perm, context );    
        }
    }
    
    private void checkFilePermission( FilePermission perm, Object context )
    {
        String name = perm.getName();
        String actions = perm.getActions();
        // Each action is tested separately, so "read,write" can pass the read test yet still be
        // asked about the write.
        if ( actions.indexOf( "delete" ) != -1 ) {
            maybeFailSecurity( SECURITY_CODE_FILE_DELETE, name );    
        }
        if ( actions.indexOf( "execute" ) != -1 ) {
            maybeFailSecurity( SECURITY_CODE_EXEC, name );
        }
        if ( actions.indexOf( "read" ) != -1 ) {
            // Reads inside the applet's directory are granted without asking.
            if ( !IsInSameDirectoryAsApplet( name ) ) {
            	maybeFailSecurity( SECURITY_CODE_FILE_READ, name );  
            }
        }
        if ( actions.indexOf( "write" ) != -1 ) {
        	maybeFailSecurity( SECURITY_CODE_FILE_WRITE, name );  
        } 
        return;    
    }
    
    private void checkPropertyPermission( PropertyPermission perm, Object context ){
    		String name = perm.getName();
            // "*" names all properties at once and is always asked about, never allowed through
            // ".applet" properties.
            if ( name.equals( "*" ) ) {
                maybeFailSecurity( SECURITY_CODE_PROPERTIES );
                return;    
			}
            
            if ( correspondingAppletPropertyDefined( name ) ) {
              return;    
            }
            maybeFailSecurity( SECURITY_CODE_PROPERTY, name );
    }
    
    private void checkRuntimePermission( RuntimePermission perm, Object context )
    {
        String name = perm.getName();
        // "accessClassInPackage.sun.misc" gives package "sun.misc"; only "sun.audio" is let
        // through without asking.
        if ( name.startsWith( "accessClassInPackage.", 0 ) ) {
            String packageString = name.substring(
                                            name.indexOf(".") + 1);
            if (packageString.equals("sun.audio"))
                return;
            maybeFailSecurity( SECURITY_CODE_PACKAGE, packageString );
        } else if ( name.equals( "accessDeclaredMembers" ) ) {
            maybeFailSecurity( SECURITY_CODE_MEMBER );
        } else if ( name.equals( "createClassLoader" ) ) {
        	maybeFailSecurity( SECURITY_CODE_CLASSLOADER );
        } else if ( name.startsWith( "defineClassInPackage.", 0 ) ) {
            maybeFailSecurity( SECURITY_CODE_DEFINITION, 
                  		   name.substring(name.indexOf(".") + 1) );
        } else if ( name.startsWith( "loadLibrary.", 0 ) ) {
            maybeFailSecurity( SECURITY_CODE_LINK, 
            			   name.substring("loadLibrary.".length()) );
        } else if ( name.equals("modifyThread") || name.equals("modifyThreadGroup") ) {
            // modifyThread and modifyThreadGroup are allowed.
        } else if ( name.equals( "queuePrintJob" ) ) {
            maybeFailSecurity( SECURITY_CODE_PRINTJOB );
        } else if ( name.equals( "readFileDescriptor" ) ) {
            maybeFailSecurity( SECURITY_CODE_FD_READ );
        } else if ( name.equals( "setFactory" ) ) {
            maybeFailSecurity( SECURITY_CODE_FACTORY );
        } else if ( name.equals( "writeFileDescriptor" ) ) {
            maybeFailSecurity( SECURITY_CODE_FD_WRITE );    
        } else {
            superDotCheckPermission( perm, context );    
        } 
    }
    
    private void checkSecurityPermission( SecurityPermission perm, Object context )
    {
        // Security permissions get no applet-specific treatment.
        superDotCheckPermission( perm, context );
    }
    
    private int[] parsePort( String port ) throws IllegalArgumentException {
        // Null, empty or "*" mean every port; "80" gives [80,80], "1024-" gives [1024,65535],
        // "-80" gives [0,80], and "90-80" throws.
        if ( port == null || port.equals("") || port.equals( "*" ) ) {
            return new int[] {PORT_MIN, PORT_MAX};    
        }
        int idx = port.indexOf( '-' );   
        int portL, portH;
        if ( idx == -1 ) {
            // A non-number throws NumberFormatException, which is an IllegalArgumentException and
            // so is caught by checkSocketPermission.
            portL = portH = Integer.parseInt( port );
        } else {
            String lowText = port.substring( 0, idx );
            String highText = port.substring( idx + 1 );   
            portL = lowText.equals("") ? PORT_MIN : Integer.parseInt( lowText );
            portH = highText.equals("") ? PORT_MAX : Integer.parseInt( highText );
            if ( portL < 0 || portH < 0 || portH < portL )
                throw new IllegalArgumentException( "invalid port range" );
        }
        return new int[] {portL, portH};
    }
    
    private void checkSocketPermission( SocketPermission perm, Object context )
    {
        final String name = perm.getName();
        final String actions = perm.getActions();
        
        String targetHost = null;
        int targetPorts[] = {PORT_MIN, PORT_MAX};
        
        // Splits at the first ':'; an unparsable port part widens the range to all ports instead
        // of failing.
        int idx = name.indexOf( ':' );
        if ( idx >= 0 ) {
            targetHost = name.substring( 0, idx );  
            try {
                targetPorts = parsePort( name.substring( idx + 1 ) );	
            } catch ( IllegalArgumentException iae ) {
                targetPorts[0] = PORT_MIN;
                targetPorts[1] = PORT_MAX;	    
            }
        } else {
          targetHost = name;    
        }
        
        // check ACCEPT
        if ( actions.indexOf( "accept" ) != -1 ) {
            // Only the high end of the range is tested: "h:80-90" is asked about, "h:1000-2000" is
            // not.
            if ( isPrivelegedPort( targetPorts[1] ) ) {
                maybeFailSecurity( SECURITY_CODE_SOCKET_ACCEPT, name );
            }
        }
        
        //check CONNECT or RESOLVE
        if ( actions.indexOf( "connect" ) != -1 || actions.indexOf( "resolve" ) != -1 ) {
            // Script code is checked as if connecting from the source name "local".
            String sourceHost = "local";
            // We have a remote host, so let's see if the appletcontext 
            // associated with this class loader is for an applet.
      			if ( pIsInJavaScript() ) {
      				checkConnect( sourceHost, targetHost ); 
      			} else {
            AppletClassLoader clAppletClassLoader = appletClassLoader();
            if ( clAppletClassLoader != null ) {
             
        // An applet's connections are judged against the host of its base URL.
        checkConnect( clAppletClassLoader.base.getHost(), targetHost );
            } 
            else {
                // Without an applet loader, only connect is asked about; a bare resolve passes.
                if ( actions.indexOf( "connect" ) != -1 ) {
                    maybeFailSecurity( SECURITY_CODE_SOCKET_CONNECT, sourceHost, targetHost );
                }
            }
            }
        }
        
        //check LISTEN
        if ( actions.indexOf( "listen" ) != -1 ) {
            if ( isPrivelegedPort( targetPorts[1] ) ) {
                maybeFailSecurity( SECURITY_CODE_SOCKET_LISTEN, String.valueOf( targetPorts[1] ) );
            }
        }  
    }
    
    private void superDotCheckPermission( Permission p, Object context ) {
		// A non-null context goes to the two-argument superclass check, which expects an
		// AccessControlContext.
		if ( context == null ) {
            super.checkPermission( p );
		} else {
            super.checkPermission( p, context );	
		}   
    }
    
    public void checkPermission( Permission p ) {
        checkPermission( p, null );
    }
    
    /**
     * Order matters: AllPermission and exitVM are handled before the bypasses, so exit is denied
     * even when no class loader is found on the stack.
     */
    public void checkPermission( Permission p, Object context ) {
      	t.TRACE_MSG("checkPermission", p, context);
        if (p == null) {
            throw new NullPointerException("permission can't be null");
        }
        
        if ( (p instanceof AllPermission) ) {
            superDotCheckPermission( p, context );
            return;
        }       

        if (p instanceof RuntimePermission) {
            if (p.getName().equals("exitVM"))
                failSecurity( SECURITY_CODE_EXIT, String.valueOf( 0 ) );
        }

        // Skip the checks for privileged script code and for system code.
        if ( pIsInJavaScript() ) {
            // Script code skips all checks only when a doPrivileged frame is on the stack.
            if ( stackContainsDoPrivilegedFrame() ) {
                return;    
            }
        } else {
            ClassLoader cl = currentClassLoader();
            // No class loader on the stack means the call comes from code loaded by the system
            // loaders, which skips the remaining checks.
            if (cl == null )
            return;    
        }

        
        // Dispatches on the permission's class; types without a handler go to the superclass
        // check.
        if ( p instanceof AWTPermission ) {
            checkAWTPermission( (AWTPermission) p, context );
        } else if ( p instanceof FilePermission ) {
            checkFilePermission( (FilePermission) p, context );
        } else if ( p instanceof PropertyPermission ) {
            checkPropertyPermission( (PropertyPermission) p, context );
        } else if ( p instanceof RuntimePermission ) {
            checkRuntimePermission( (RuntimePermission) p, context );
        } else if ( p instanceof SecurityPermission ) {
            checkSecurityPermission( (SecurityPermission) p, context );
        } else if ( p instanceof SocketPermission ) {
            checkSocketPermission( (SocketPermission) p, context );
        } else {
            superDotCheckPermission( p, context );
        }

    }
    
    /**
     * Returns the printed stack trace of t as a string.
     */
    public static String getStackTrace(Throwable t)
    {
       StringWriter sw = new StringWriter();
       PrintWriter pw = new PrintWriter(sw, true);
       t.printStackTrace(pw);
       String s = sw.toString();
       pw.close();
       return s;
    }
}
