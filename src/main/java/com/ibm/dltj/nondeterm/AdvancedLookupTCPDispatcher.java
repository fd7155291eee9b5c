package com.ibm.dltj.nondeterm;

import com.ibm.dltj.DLT;
import com.ibm.dltj.DLTException;
import com.ibm.dltj.Dictionary;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * 	A TCP/IP server that supports one of the advanced lookup (non-deterministic)
 * 	string matching algorithms.
 */
class AdvancedLookupTCPDispatcher  extends Thread {
    private ServerSocket localServerSocket	= null;
    int			iPort		= -1;	// Port number to listen on
    public int 		soTimeout	= 0;
    private Pool 	pool			= null;		// Thread pool
    private AdvancedLookupDriver 
					driver	= null;
    public int		lookupMode		= AdvancedLookupDriver.MATCH_QUERY;
    private volatile boolean	
					shuttingDown	= false,
					down		= true;
    
    /**
     * Return the Copyright.
     */
    static String getCopyright() {
        return "\n\n(C) Copyright Example Corp. 2003, 2006.\n\n";
    }
    
    /**
     *	Make a TCP/IP dispatcher.
     *
     * 	@param dics			lexicon repository to front end
     *	@param rules		rule dictionary to front end
     *	@param port			TCPIP port to listen on
     *	@param poolsize		number of spare worker sub threads to keep around for better response time
     */
    public AdvancedLookupTCPDispatcher(Dictionary[] dics, Dictionary rules, int port, int poolsize) {
        init(dics, rules, port, poolsize);
    }
    
    /*
     *	Get the inside driver.
     *	@return a <code>AdvancedLookupDriver</code> object
     */
    public AdvancedLookupDriver getDriver() {
        return driver;
        
    }
    
    /*
     * Initialize the object
     */
    private void init(Dictionary[] dics, Dictionary rules, int port, int poolsize) {
        this.driver		= new AdvancedLookupDriver(dics);
        if (rules != null) {
            driver.setRules(rules);
        }
        this.iPort		= port;
        this.pool		= new Pool();
        this.pool.init(AdvancedLookupTCPDispatcher.Worker.class, poolsize);
    }
    
    
    /*
     * The main execution loop
     */
    public void run() {
        down			= false;
        shuttingDown	= false;
        
        // Bind a server socket
        try {
            // The server binds only to the loopback address, so it accepts local clients only.
            this.localServerSocket	= new ServerSocket(iPort, 50, InetAddress.getByName("127.0.0.1")); // backlog of 50
            
        }
        catch(UnknownHostException e) {
            // If binding fails, localServerSocket stays null and the accept below throws
            // NullPointerException, which ends the loop.
            e.printStackTrace();
        }
        catch(IOException e) {
            // Can't bind to this port.
            e.printStackTrace();
        }
        
        // Serve until shut down
        while (!shuttingDown) {
            try {
                // Accept a new connection
                Socket sock		= this.localServerSocket.accept();
                
                // A timeout of zero means reads on the connection block forever.
                sock.setSoTimeout(soTimeout);
                
                // Dispatch
                handleConnection(sock);
            }
            catch(InterruptedIOException e) {
                // Timeouts and I/O errors on one accept keep the server running; only other
                // exceptions stop it.
                continue;
            }
            catch(IOException e) {
                // keep serving
                continue;
            }
            catch(Exception e) {
                // anything else stops the server
                        break;
                    }
                }
                
                // Clean up
                if (localServerSocket != null)
                    shutdown();
                
                down = true;
                shuttingDown = false;
            }
            
            /*
             * Hand an incoming connection to a pooled worker.
             */
            private void handleConnection(Socket sock) {
                // Get a worker and go.
                Worker worker = (Worker) pool.evoke();
                // The worker gets its socket before it is started or woken, so run sees the new
                // connection.
                worker.init(sock, driver, lookupMode);
                
                // A new worker is started, a pooled one is woken up.
                if (worker.isAlive())
                {
                    // notify needs the worker's monitor; the worker waits on itself after
                    // reclaiming.
                    synchronized(worker) {
                        worker.notify();
                    }
                } else
                    worker.start();
            }
            
            public  synchronized void shutdown() {
                // Repeated calls return at once, so the socket is closed at most once.
                if (shuttingDown)
                    return;
                else
                    shuttingDown = true;
                
                // Close the server socket
                if (localServerSocket != null) {
                    try {
                        // Closing the socket makes a blocked accept throw, which lets the serve
                        // loop see shuttingDown.
                        localServerSocket.close();
                    } catch(IOException e) {}
                    Thread.yield();
                }
            }
            
            /*
             * Brute force test on self.
             */
            public static void main(String[] inStrs) {
                try {
                    System.out.println("Library version: " + DLT.buildVersionString(DLT.getVersion()));
                    
                    // Prepare a dictionary system
                    DLT.init("i:\\*");
                    
                    // Load the Lexicon
                    
                    File inFileL[];
                    inFileL			= Dictionary.find("en-XX", 15);
                    if (inFileL.length == 0) {
                        throw new DLTException("no language or function found");
                    } else {
                        Dictionary[] dicL	= new Dictionary[inFileL.length];
                        for (int i = 0; i < inFileL.length; i++) {
                            dicL[i]		= new Dictionary(inFileL[i]);
                            System.out.println("master: " + inFileL[i].getName());
                        }
                        
                        
                        // Load the rule dictionary too
                        File rules 	= new File("i:\\enAmRules.dic");
                        Dictionary dR	= new Dictionary(rules);
                        System.out.println("rules: " + rules.getName());
                        
                        AdvancedLookupTCPDispatcher dispatcher	= new AdvancedLookupTCPDispatcher(dicL, dR, 8090, 10);
                        dispatcher.start();
                        
                        System.out.println("waiting connections...");
                        dispatcher.join();
                    }
                } catch(Exception ex) {
                    ex.printStackTrace();
                }
            }

	 /**
	  * A worker serves one connection, returns to the pool, then waits to be handed the next
	  * socket.
	  */
	 static class Worker  extends Thread implements Poolable {
		 AdvancedLookupDriver driver		= null;
		 Socket	socket	= null;
		 int nonFuzzyMode	= AdvancedLookupDriver.MATCH_FUZZY;		// match mode for queries without wildcards
		 
		 /*
		  *	Pool bookkeeping.
		  */
		 public int	id		= -1;		// Which spot in the ready list?
		 public Pool	pool	= null;	// Where to look for ready state
		 
		 protected InputStream inS	= null;
		 
		 /**
		  * Output Stream
		  */
		 protected OutputStream outS  = null;
		 
		 /**
		  * Create and init a connection worker.
		  * @param socket the client connection
		  */
		 public void init(Socket socket, AdvancedLookupDriver driver, int lm) {
			 this.driver		= driver;
			 this.socket		= socket;
			 this.nonFuzzyMode	= lm;
		 }
		 
		 /*
		  * The Poolable interface way.
		  */
		 public void reg4pool(int i, Pool p) {
			 id		= i;
			 pool	= p;
		 }
		 
		 /**
		  * Run the worker.
		  */
		 public synchronized void run() {
			 // The loop never ends, so a worker thread lives for the life of the process.
			 while (true) {
				 process();
 
				 // Return to the pool.
				 pool.reclaim(id);
				 
				 try {
					 // wait releases the monitor taken by the synchronized run, letting the
					 // dispatcher notify.
					 wait();
				 } catch (InterruptedException e) {
					 // This is normal.
				 }
			 } // while forever
		 }
		 
		 /*
		  * Process an incoming inquiry pipe: one query per line, answered with
		  * a candidate count byte followed by the candidates.
		  */
		 private void process() {
			 try {
				 inS	= new DataInputStream(socket.getInputStream());			// a line-based protocol
				 BufferedReader reader =
					 new BufferedReader(new InputStreamReader(inS));
				 DataOutputStream outS	=
					 new DataOutputStream(socket.getOutputStream());
				 this.outS	= outS;
				String line;
				while (true) {
					// readLine gives null at end of stream; the following indexOf then throws and
					// ends the connection.
					line	= reader.readLine();
						int 	matchType;
						int 	maxOutCount;
						// Lines without wildcards use the configured mode and ten results; lines
						// with * or ? use fuzzy mode and fifty.
						if((line.indexOf("*")<0) && (line.indexOf("?") < 0)){
							matchType	= this.nonFuzzyMode;
							maxOutCount		= 10;
						}else{
							matchType		= AdvancedLookupDriver.MATCH_FUZZY;
							maxOutCount		= 50;
						}
						String[] results 	= this.driver.match(line, matchType, maxOutCount);
						if(results == null){
							outS.writeByte(0);
							continue;
						}
						// The count is written as one byte, so counts above 255 wrap; the fuzzy
						// limit of fifty stays within it.
						outS.writeByte(results.length);		// # of candidates
						System.out.println(results.length);		// # of candidates
						for(int i=0; i<results.length; i++){
							// in the platform charset, as the lines are read
							outS.write((results[i] + "\n").getBytes());
						}
					}
			 } catch (Exception e) {
				 // the connection ends here, usually when the client closes it
			 }        
			 finally {		// clean up
				 try {
					 // inS may be null if getInputStream failed; the resulting exception is
					 // swallowed and the fields are still reset.
					 inS.close();
					 outS.close();
				 } catch (Exception e) {
				 } finally {
					 inS = null;
					 outS = null;
					 socket = null;
				 }
			 } // finally
		 } // process()
	 } // class Worker
 }
