/**
 * Groups static double fields, all zero at start; its constructor does nothing.
 */
class AData  { 
 protected static double in=0., delta=0., out=0., stream=0., m=0., q2=0., q3=0., q4=0., q5=0.;
		 protected static double qm=0., q1m=0., q2m=0., q3m=0., pq=0., pq2=0., pq3=0., pp=0.;
  
 public AData()	{
  }
 
}
