class UserTimer extends Thread{
	private MoneyFrame af = null;
	private boolean b = false;
	
	public UserTimer(MoneyFrame af){
		this.af = af;
	}
	
	/**
	 * Read once, after the wait ends.
	 */
	protected void setUser(boolean b){
		this.b = b;
	}
	
	// Waits two minutes, then opens the register dialog if the flag is set, else the user dialog
	public void run(){
		setPriority(MIN_PRIORITY);
		try {
			sleep(120000);
		} 
		catch (InterruptedException ite){
			System.out.println("Interrupted Exception");
		}
		if(b){
			af.openRegisterDialog();
		}
		else{
			af.openUserDialog();
		}
	}
}
